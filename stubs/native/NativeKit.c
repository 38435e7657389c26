/*
 * Stand-in for NativeKit's missing native library (libNativeKit.so, a bundled ffmpeg for Android).
 * NativeKit.run(String[]) gets argv with a fixed program name in argv[0]; this runs Debian's `ffmpeg`
 * (from PATH) with argv[1..], stdin from /dev/null, waits, and returns whether it exited with 0.
 */
#include <errno.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <jni.h>

extern char **environ;

JNIEXPORT jboolean JNICALL Java_com_renvomex_ffmpeg_NativeKit_run(JNIEnv *env, jobject thiz, jobjectArray args) {
    jsize n = (*env)->GetArrayLength(env, args);
    if (n < 1) return JNI_FALSE;
    char **argv = calloc(n + 1, sizeof(char *));
    if (argv == NULL) return JNI_FALSE;
    argv[0] = strdup("ffmpeg");
    for (jsize i = 1; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status = -1;
    int rc = posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    if (rc == 0) {
        while (waitpid(pid, &status, 0) < 0 && errno == EINTR) {
        }
    }
    for (jsize i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return rc == 0 && WIFEXITED(status) && WEXITSTATUS(status) == 0 ? JNI_TRUE : JNI_FALSE;
}
