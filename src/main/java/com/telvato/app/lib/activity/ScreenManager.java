/*
 * Empty class with no fields or methods.
 */
package com.telvato.app.lib.activity;

public class ScreenManager {
}
