/*
 * Stand-in for the crash reporting SDK's kit object (no registry serves it here), handed to
 * b.a.a.a.d.a(Context, kit) when the app starts. It collects and reports nothing.
 */
package com.a.a;

public class a_2 {
}
