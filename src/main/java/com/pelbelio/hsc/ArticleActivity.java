/*
 * Empty activity that inherits AppCompatActivity's defaults and sets no layout.
 */
package com.pelbelio.hsc;

import android.support.v7.app.AppCompatActivity;

public class ArticleActivity extends AppCompatActivity {
}
