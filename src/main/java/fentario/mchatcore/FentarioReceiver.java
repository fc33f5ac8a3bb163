package fentario.mchatcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fentario.mchatcore.net.MessageService;

/**
 * Woken by KeepAliveAlarm's "fentario.pk.keep.alive" alarm. It asks MessageService to start the
 * IM thread again, which does nothing while the thread is still running.
 */
public class FentarioReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("fentario.pk.keep.alive".equals(intent.getAction())) {
			context.startService(new Intent("_start_im_thread", null, context, MessageService.class));
		}
	}
}
