package norsaza.com.challassaat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;

    }

    public class NetTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(params[0]);
            } catch (UnknownHostException e) {

                // An empty string is the failure marker that isConnectingToInternet tests for.
                return "";
            }
            return inetAddress.getHostAddress();
        }

    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)

                    if (info[i].getState() == NetworkInfo.State.CONNECTED && info[i].isConnectedOrConnecting()) {

                        // A connected network only counts if a host name can actually be resolved
                        String ipAddress = "";
                        try {
                            // get() waits for the background lookup; if it throws, ipAddress stays
                            // "" and this network is treated as offline.
                            ipAddress = new NetTask().execute("www.google.com").get();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            if (!ipAddress.equals("")) {
                                return true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

        }
        // Reached when the service or the network list is null, when no network is connected, or
        // when every lookup failed.
        return false;
    }


}
