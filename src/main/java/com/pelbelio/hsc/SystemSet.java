package com.pelbelio.hsc;

//系统设置；WebViewActivity 创建它，此外不调用它的任何成员
public class SystemSet {
}
