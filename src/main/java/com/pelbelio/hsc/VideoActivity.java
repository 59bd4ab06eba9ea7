/*
 * Declares an empty class with no members or behavior.
 */
package com.pelbelio.hsc;

public class VideoActivity {
}
