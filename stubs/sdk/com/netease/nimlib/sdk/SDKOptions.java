// Stand-in for the NIM IM SDK's options: the defaults serve.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
