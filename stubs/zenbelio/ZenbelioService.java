// Stand-in for the Zenbelio service app, which can't be had here: it answers the three requests
// from what it is sent, keeping each student's and game's problems, actions and info in memory.
package zenbelio;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenbelioService extends Service {
	private final Map<String, Integer> _problemsServed = new HashMap<String, Integer>();
	private final Map<String, List<String>> _actions = new HashMap<String, List<String>>();
	private final Map<String, String> _info = new HashMap<String, String>();

	private final Messenger _messenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String studentId = data.getString("studentId");
			String gameId = data.getString("gameId");
			String key = studentId + "/" + gameId;
			Message reply = Message.obtain(null, msg.what, 0, msg.arg2);
			Bundle answer = new Bundle();
			try {
				JSONObject json = new JSONObject().put("studentId", studentId).put("gameId", gameId);
				switch (msg.what) {
				case 1:
					_problemsServed.merge(key, 1, Integer::sum);
					json.put("problem", _problemsServed.get(key));
					break;
				case 2:
					_actions.computeIfAbsent(key, k -> new ArrayList<String>()).add(data.getString("actions"));
					json.put("actionsLogged", _actions.get(key).size());
					break;
				case 3:
					_info.put(key, data.getString("studentInfo"));
					json.put("studentInfo", _info.get(key));
					break;
				}
				answer.putString("message", json.toString());
				reply.setData(answer);
				msg.replyTo.send(reply);
			} catch (JSONException | RemoteException e) {
				throw new RuntimeException(e);
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return _messenger.getBinder();
	}
}
