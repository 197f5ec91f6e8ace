/*
 * One-method interface: handleBack takes no arguments and returns a boolean.
 */
package cn.m4399.ad.control.ui;

interface BackHandler {
    boolean handleBack();
}
