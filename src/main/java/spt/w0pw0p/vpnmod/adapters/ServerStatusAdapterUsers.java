/*
 * Behaves exactly like ServerStatusAdapter, one text row per string; only its type differs.
 */
package spt.w0pw0p.vpnmod.adapters;

import android.content.Context;

import java.util.List;

/**
 * The status rows of getServerStatusUsersDialog.
 */
public class ServerStatusAdapterUsers extends ServerStatusAdapter {

	public ServerStatusAdapterUsers(Context context, List<String> rows) {
		super(context, rows);
	}
}
