/*
 * Builds the app's about screen: it applies one bundled font to the screen's labels, shows the
 * installed version name, and answers taps on the contact, support, warranty and credits items.
 * Contact opens an email chooser and the two web items open pages in a browser. The credits item
 * toggles a block of text using the activity's own flag.
 */
package com.welledor.xenonsmartplug;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

public class AboutApp extends ActionBarActivity {

    /**
     * Credits toggle state, 0 or 1, read and written only by clk_crdts. It starts at 0, so the
     * first tap always takes the show branch, whatever visibility the layout gives the credits
     * text at first.
     */
    int credits_shown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);
        // The font is loaded once from assets, and the same Typeface object is shared by all eight
        // labels below.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/QuicksandReg.otf");
        ((TextView) findViewById(R.id.txt_app_name)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_app_ver)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_myxenon)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_fqs)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_wrty)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_cntct)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_hd_credits)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_welledor_tag)).setTypeface(type);

        // Starts non-null, so the label can still be built if the package lookup below fails.
        String ver = "";

        try {
            // Looks up this app's own package with flags 0, because only the version name is
            // needed.
            ver = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged, and the screen still opens.
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.txt_app_ver)).setText("V "+ver);


    }


    public void clk_cnct(View v){

         // ACTION_SENDTO with a mailto URI limits the matching apps to email handlers, and the
         // recipient comes from the URI itself.
         Intent send = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "hello@vendor.example", null));
                send.putExtra(Intent.EXTRA_SUBJECT, "About SmartPlug - From App");
                // Wrapping the intent in a chooser shows the app picker on every tap instead of
                // going straight to a default mail app.
                startActivity(Intent.createChooser(send, "Choose an Email client :"));

    }

    public void clk_fqs(View v){

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/support/"));
        startActivity(browserIntent);
    }

    public void clk_wrty(View v){

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/warranty"));
        startActivity(browserIntent);
    }

    public void clk_crdts(View v){
        // The first tap shows the credits and sets credits_shown to 1. The next tap hides them and
        // resets it to 0. The heading gains an extra dotted line while collapsed.
        if(credits_shown==0){
        ((TextView) findViewById(R.id.txt_hd_credits)).setText("3rd Party Credits/Licences\n.  .  .  .");
        ((TextView) findViewById(R.id.txt_crdts)).setVisibility(View.VISIBLE);
            credits_shown=1;
        }else{
                ((TextView) findViewById(R.id.txt_hd_credits)).setText("3rd Party Credits/Licences\n.  .  .  .\n.  .  .  .");
                ((TextView) findViewById(R.id.txt_crdts)).setVisibility(View.GONE);
                credits_shown=0;
        }
    }

}
