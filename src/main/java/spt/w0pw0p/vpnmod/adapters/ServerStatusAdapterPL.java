/*
 * Behaves exactly like ServerStatusAdapter, one text row per string; only its type differs.
 */
package spt.w0pw0p.vpnmod.adapters;

import android.content.Context;

import java.util.List;

/**
 * The status rows of getServerStatusPLDialog.
 */
public class ServerStatusAdapterPL extends ServerStatusAdapter {

	public ServerStatusAdapterPL(Context context, List<String> rows) {
		super(context, rows);
	}
}
