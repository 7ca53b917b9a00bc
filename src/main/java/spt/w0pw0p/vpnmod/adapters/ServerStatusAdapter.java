/*
 * Turns a list of strings into one-line list rows with the platform's simple_list_item_1 layout,
 * one row per element, in list order.
 */
package spt.w0pw0p.vpnmod.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the server status rows that the caller gives it, one line each.
 */
public class ServerStatusAdapter extends ArrayAdapter<String> {

	public ServerStatusAdapter(Context context, List<String> rows) {
		super(context, android.R.layout.simple_list_item_1, rows);
	}
}
