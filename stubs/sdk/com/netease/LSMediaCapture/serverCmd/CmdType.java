// Stand-in for the live-stream capture SDK's server command types, in the order CmdThread
// dispatches them by ordinal.
package com.netease.LSMediaCapture.serverCmd;

public enum CmdType {
    GET, POST, PING, TRACEROUTE, CONTINUOUS_PING
}
