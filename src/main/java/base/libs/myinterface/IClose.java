/*
 * An empty marker interface, so implementing it adds no behavior.
 */
package base.libs.myinterface;

abstract public interface IClose {
}
