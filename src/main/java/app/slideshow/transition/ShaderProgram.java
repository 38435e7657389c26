/*
 * Compiles a vertex shader and a fragment shader with GLES20 and links them into one program, all
 * inside the constructor. Failures do not throw: each failed step yields -1, which is stored in
 * the matching field, so callers must check the fields. The GL calls act on the GL context that is
 * current on the calling thread.
 */
package app.slideshow.transition;

import android.opengl.GLES20;

public class ShaderProgram
    {
        public int fragmentShader;
        /**
         * Program name from linkProgram, or -1 when the program could not be created or linked.
         */
        public int program;
        public int vertexShader;

        public ShaderProgram(String vertexSource, String fragSource)
        {
            if (vertexSource==null)
            {
                throw new IllegalArgumentException("vertex shader must not be null");
            }
            if (fragSource==null)
            {
                throw new IllegalArgumentException("fragment shader must not be null");
            }
            this.vertexShader=compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            this.fragmentShader=compileShader(GLES20.GL_FRAGMENT_SHADER, fragSource);

            this.program = linkProgram(this.vertexShader,this.fragmentShader);



        }

        /**
         * glCreateProgram returns 0 on failure, which is mapped here to -1. A failed link deletes
         * the program but leaves both shaders in place.
         */
        private int linkProgram(int vertexShader, int fragmentShader){
            int programId = GLES20.glCreateProgram();
            if (programId != 0) {
                GLES20.glAttachShader(programId, vertexShader);
                GLES20.glAttachShader(programId, fragmentShader);
                GLES20.glLinkProgram(programId);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] == 0) {
                    GLES20.glDeleteProgram(programId);
                    programId = -1;
                }
            } else {
                programId = -1;
            }
            return programId;

        }

        /**
         * Returns the shader name, or -1 when creation fails or the compile status is 0; in the
         * second case the shader is deleted first.
         */
        public final int compileShader(int shaderType, String shaderSource){
            int shaderRef = GLES20.glCreateShader(shaderType);
            if (shaderRef == 0) {
                return -1;
            }
            GLES20.glShaderSource(shaderRef, shaderSource);
            GLES20.glCompileShader(shaderRef);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderRef, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] != 0) {
                return shaderRef;
            }
            GLES20.glDeleteShader(shaderRef);
            return -1;

        }


    }
