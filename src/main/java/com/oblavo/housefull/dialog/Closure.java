/*
 * A no-argument action; AwesomeInfoDialog runs one on a button tap, before closing.
 */
package com.oblavo.housefull.dialog;

public interface Closure {

    void exec();
}
