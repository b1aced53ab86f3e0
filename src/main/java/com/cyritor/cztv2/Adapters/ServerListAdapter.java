/*
 * Shows the portal servers held by the static Server registry, one row per server. It labels each
 * row with its name and puts a tick beside the one whose id equals StalkerThread's active server.
 * Count and items are read from Server on every call, so notifyDataSetChanged is enough after the
 * registry changes.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.R;
import com.cyritor.cztv2.Server;
import com.cyritor.cztv2.StalkerThread;

public class ServerListAdapter extends BaseAdapter {
	
	private static final String TAG = "ServerListAdapter";
	
	Context context;
	LayoutInflater inflater;
	
	public ServerListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Read live from the registry, so the list length always follows Server's current
		// contents.
		return Server.count();
	}

	@Override
	public Object getItem(int position) {
		return Server.getServer(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflated without a parent, so the root's layout_ attributes in server_item are not
		// applied. Reused views keep their existing children.
		if (view == null)
		    view = inflater.inflate(R.layout.server_item, null);

		Server server = Server.getServer(position);
		TextView text = (TextView) view.findViewById(R.id.server_text);
		ImageView image=(ImageView)view.findViewById(R.id.portal_img);
		// The server name must not be null. A blank name is shown as "Empty Portal".
		if(server.getServername().isEmpty()){
			text.setText("Empty Portal");
		}else {
			text.setText(server.getServername());
		}
		// Every path sets a background, so a reused row never keeps an old tick. With no active
		// server, no row is ticked.
		if(StalkerThread.getActiveServer()!=null) {
			if(StalkerThread.getActiveServer().getId() == server.getId()) {
				image.setBackgroundResource(R.drawable.tickcheck);
			}else {
				image.setBackgroundResource(R.drawable.transparentsmall);
			}
		}else {
			image.setBackgroundResource(R.drawable.transparentsmall);
		}

		return view;
	}

}
