package com.pelbelio.hsc;

public class VideoActivity {
}
