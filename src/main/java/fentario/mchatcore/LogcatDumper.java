/*
 * Background thread that, after a ten-second wait at minimum priority, dumps the current logcat
 * buffer to a file on external storage. It uses the Deja/log folder under the storage root and
 * creates it when missing. When storage is not mounted or the folder cannot be created, the path
 * stays empty and nothing is written. The logcat process is started and not waited on; its
 * failures are only printed.
 */
package fentario.mchatcore;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import fentario.mchatcore.util.StringUtil;

public final class LogcatDumper extends Thread{
	@Override
	public final void run(){
		this.setPriority(MIN_PRIORITY);
		try {
			Thread.sleep(1000 * 10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCartDirFile = Environment.getExternalStorageDirectory();   
			File file = new File(sdCartDirFile + "/Deja/log");
			if (!file.exists()){
				if (file.mkdirs()){
					path = file.getAbsolutePath();
				}
			} else {
				path = file.getAbsolutePath();
			}
		}
		if (!StringUtil.isEmpty(path)){
			// hh is a 12-hour field, so morning and afternoon times can format alike; the
			// millisecond count appended after it keeps the file names distinct.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss_");   
			Date nowdate = new Date(System.currentTimeMillis()); 
			String name = path + File.separator + 
					dateFormat.format(nowdate) + 
					System.currentTimeMillis() + 
					".log";
			// The command asks for a one-shot dump (-d) with timestamps, written to the file (-f)
			// and filtered to the MChat tag at verbose level.
			ArrayList<String> commands = new ArrayList<String>();       
			commands.add("logcat");
			commands.add("-v");
			commands.add("time");
			commands.add("-d");
			commands.add("-f");
			commands.add(name);
			commands.add("-s");
			commands.add("MChat:V");
			try {
				Runtime.getRuntime().exec((String[])commands.toArray(new String[commands.size()]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
