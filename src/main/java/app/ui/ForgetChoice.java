/*
 * Declares three values, FORGET, SAME and OTHER, with no other members.
 */
package app.ui;

public enum ForgetChoice { FORGET, SAME, OTHER }
