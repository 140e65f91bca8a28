package app.evmetra;

import com.netease.LSMediaCapture.serverCmd.CmdType;

/**
 * One command from the server's heartbeat: its name and type, its target (URL or host) and the
 * parameters of its type.
 */
public class Cmd {
    public String name;
    public CmdType type;
    public String target;
    public int timeout;
    public int fileSize;
    public int chunkSize;
    public double wait;
    public int count;
    public int uploadPeriod;
}
