/*
 * Declares inverse and multiply on short values for subclasses to implement.
 */
package app.cipher;

abstract class Cipher {
    protected abstract short inverse(short x);
    protected abstract short multiply(short x, short y);
}
