package fentario.pk.logic.report2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the packages the user installed (package name -> label), leaving out system packages and
 * this app, and hands them to the callback on the main thread.
 */
final class InstalledPackagesLoader extends AsyncTask<String, Void, Hashtable> {
    private final Context context;
    private final PackageListCallback callback;

    InstalledPackagesLoader(Context context, PackageListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Hashtable doInBackground(String... params) {
        Hashtable packages = new Hashtable();
        try {
            PackageManager pm = this.context.getPackageManager();
            List installed = pm.getInstalledPackages(0);
            Iterator it = installed.iterator();
            while (it.hasNext()) {
                PackageInfo info = (PackageInfo) it.next();
                if (info.applicationInfo == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || info.packageName.equals(this.context.getPackageName())) {
                    continue;
                }
                CharSequence label = pm.getApplicationLabel(info.applicationInfo);
                packages.put(info.packageName, label == null ? info.packageName : label.toString());
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return packages;
    }

    @Override
    protected final void onPostExecute(Hashtable packages) {
        this.callback.onPackagesLoaded(packages);
    }
}
