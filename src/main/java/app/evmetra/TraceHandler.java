/*
 * Receives text pieces from Traceroute through a(String) and appends each one to the shared
 * output. When isCTrace is on, it builds one JSON object per hop from consecutive pieces: the
 * first gives the id before ':', the second the ip, and the fourth the time.
 */
package app.evmetra;

import com.netease.LSMediaCapture.serverCmd.Traceroute;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TraceHandler implements Traceroute.b{

	public final JSONArray arrayResuslt;
	public final StringBuilder output;
	public final Traceroute traceroute;
	public JSONObject nodObject;
	public int index;

	public TraceHandler(Traceroute traceroute, JSONArray arrayResuslt, StringBuilder output){
		this.traceroute = traceroute;
		this.arrayResuslt = arrayResuslt;
		this.output = output;
		this.nodObject = new JSONObject();
		this.index = 0;
	}

	@Override
	public void a() {

	}

	@Override
	public void a(String str) {
		if(str == null){
			return;
		}

		if (traceroute != null && traceroute.isCTrace) {
			if(str.contains("***")){
				str += "\n";
			} else {
				try {
					if(index == 0) {
						int offset = str.startsWith(" ") ? 1 : 0;
						int removeStart = str.indexOf(":");
						nodObject.put("id", str.substring(offset, removeStart).trim());
					} else if(index == 1){
						nodObject.put("ip", str);
					} else if(index == 3){
						nodObject.put("time", str.trim());
					}

					index ++;
					// A piece containing a newline ends the hop, so the object is added to the
					// array and counting restarts at zero.
					if(str.contains("\n")){
						arrayResuslt.put(nodObject);
						nodObject = new JSONObject();
						index = 0;
					}
				} catch (Exception e) {}
			}
		} else {
			str += "\n";
		}
		output.append(str);
	}
}
