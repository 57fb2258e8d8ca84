/*
 * Declares an empty public class with no fields or methods.
 */
package com.me.mummyrun.view;

public class GLButton {

}
