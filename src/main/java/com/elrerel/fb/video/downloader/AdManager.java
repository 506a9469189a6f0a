/*
 * Fetches one house ad from a remote server, renders it into a caller's LinearLayout, then rotates
 * its text and banner every four seconds. loadAd posts the package name and takes the first entry
 * of the response's data array. It hands that entry to renderAd, which inflates the ad view, wires
 * its click handlers and starts an AdRotationTask on a Timer. The single shared instance owns the
 * rotation timer and the pending request, so a new ad cancels the previous rotation and stopAd
 * cancels both.
 */
package com.elrerel.fb.video.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class AdManager{

    /**
     * Root of every other URL here; the static fields below are computed once at class load, so
     * changing baseUrl at run time does not update them.
     */
    public static String baseUrl = "http://ads.example";
    public static String imageUrl = baseUrl + "/image";
    public static String nativeImageUrl = imageUrl + "/native/";
    /**
     * Has no trailing slash: callers append "1/" or "2/" to pick the banner folder, e.g. bannerUrl
     * + "1/" + "a.png" ends in /image/banner1/a.png.
     */
    public static String bannerUrl = imageUrl + "/banner";
    public static String iconUrl = imageUrl + "/icon/";
    public static String adRequestJson = null;
    public Context context;

    /**
     * Converts dp to pixels with the system display density and truncates, e.g. 50 dp at density
     * 2.75 gives 137.5, returned as 137.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Every field is read with getString before anything is attached, so a missing key throws, the
     * catch at the end prints it, and no view is added and no timer is started.
     */
    private void renderAd(final Activity activity, JSONObject dataJSON, final LinearLayout layout, final int adType, final Context context) {
        try {
            System.out.println(dataJSON);
            final String appId = dataJSON.getString("app_id");
            final String appName = dataJSON.getString("app_name");
            final String[] bannerImages = new String[2];
            for(int i = 1; i <=2; i++){
                bannerImages[i-1] = dataJSON.getString("banner_image" + i);
            }
            final String nativeImage = dataJSON.getString("native_image");

            final String icon = dataJSON.getString("icon");
            final String description = dataJSON.getString("Description");
            final View adLayout = LayoutInflater.from(context).inflate(R.layout.activity_ad, layout, false);
            final RelativeLayout adbar = (RelativeLayout) adLayout.findViewById(R.id.ad_layout);
            final FrameLayout callToAction = (FrameLayout) adLayout.findViewById(R.id.call_to_action);
            adbar.setVisibility(View.VISIBLE);
            final ImageView imgIcon = (ImageView) adLayout.findViewById(R.id.image_icon);
            final ImageView infoIcon = (ImageView) adLayout.findViewById(R.id.info);

            final ImageView nativeImageView = (ImageView)adLayout.findViewById(R.id.native_image);

            final TextSwitcher nameSwitcher = (TextSwitcher) adLayout.findViewById(R.id.txt_switcher);
            // A ViewSwitcher holds at most two children and setFactory adds two new ones, so any
            // children declared in the layout are cleared first to avoid an exception.
            if(nameSwitcher.getChildCount()>0){
                nameSwitcher.removeAllViews();
            }
            nameSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView myText = new TextView(context);
                    myText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    myText.setGravity(Gravity.CENTER_VERTICAL);
                    myText.setTextSize(20);
                    myText.setTextColor(Color.WHITE);
                    return myText;
                }
            });
            Animation in = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
            Animation out = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);

            nameSwitcher.setInAnimation(in);
            nameSwitcher.setOutAnimation(out);


            final ImageSwitcher imageSwitcher = (ImageSwitcher) adLayout.findViewById(R.id.img_switcher);
            if(imageSwitcher.getChildCount()>0){
                imageSwitcher.removeAllViews();
            }
            imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ImageView myView = new ImageView(context);
                    myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    myView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return myView;
                }
            });
            final RelativeLayout adContainer = (RelativeLayout) adLayout.findViewById(R.id.ad_container);
            final RelativeLayout middleLayout = (RelativeLayout) adLayout.findViewById(R.id.middle_layout);


            // Type 100 shows the native image in a 150 dp container with the 50 dp bar pinned to
            // its bottom over the picture; any other type is a 50 dp strip with the bar at the top
            // and the banner switcher visible.
            if(adType == 100){
                adContainer.getLayoutParams().height = dpToPx(150);
                RelativeLayout.LayoutParams adbarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
                adbarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adbar.setLayoutParams(adbarParam);
                adbar.setBackgroundColor(Color.parseColor("#77000000"));
                middleLayout.setBackgroundColor(Color.TRANSPARENT);
                imageSwitcher.setVisibility(View.GONE);
                nativeImageView.setVisibility(View.VISIBLE);


                Glide.with(context).load(nativeImageUrl + nativeImage).into(nativeImageView);
            }else {
                adContainer.getLayoutParams().height = dpToPx(50);
                RelativeLayout.LayoutParams adbarParam = (RelativeLayout.LayoutParams) adbar.getLayoutParams();
                adbarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adbar.setLayoutParams(adbarParam);
                imageSwitcher.setVisibility(View.VISIBLE);
                nativeImageView.setVisibility(View.GONE);
                // Glide loads straight into the switcher's current child, so banner changes
                // replace the picture in place instead of flipping children.
                Glide.with(activity).load(bannerUrl + "1/"+bannerImages[0]).into((ImageView) imageSwitcher.getCurrentView());
            }

            Glide.with(context).load(iconUrl + icon).into(imgIcon);

            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the market scheme first; if no activity can handle it, the same app id
                    // is opened on the web store page.
                    String url = marketPrefix + appId;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePrefix + appId)));
                    }
                }
            });

            infoIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    final RelativeLayout developerLayout = (RelativeLayout) adLayout.findViewById(R.id.developer_layout);
                    developerLayout.setVisibility(View.VISIBLE);
                    // The Handler is created inside a click callback, so it is bound to the main
                    // thread and the hide runs there after 4000 ms; each tap schedules its own
                    // hide.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            developerLayout.setVisibility(View.GONE);
                        }
                    }, 4000);
                }
            });

            AdRotationTask task = new AdRotationTask(this , activity, nameSwitcher, appName, adType, context, bannerImages, imageSwitcher, description);
            // Only one rotation timer exists per shared instance, so rendering a new ad stops the
            // previous ad's rotation.
            if (adRotate != null) {
                adRotate.cancel();
            }
            adRotate = new Timer();
            // Zero delay makes the first tick run at once and show the app name; later ticks
            // alternate every 4000 ms on the Timer's background thread.
            adRotate.scheduleAtFixedRate(task, 0, 4000);
            // The view was inflated without attaching, so it receives layout's parameters here,
            // and it is added only after all wiring succeeded.
            layout.addView(adLayout);
        } catch (JSONException e) {
            System.out.println(e);
        }
    }

    public static String marketPrefix = "market://details?id=";
    public static String storePrefix = "https://play.google.com/store/apps/details?id=";

    private static AdManager instance = null;
    private Timer adRotate;
    private Request<?> adRequest;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the timer
     * and request fields are shared by every caller.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Sends the package name as app_id in a POST body; Volley delivers the response on the main
     * thread, so renderAd can touch views directly.
     */
    public void loadAd(final Activity activity,final Context context, final LinearLayout layout, final int adType){
        this.context = context;
        adRequestJson = "{\"app_id\":\"" + context.getPackageName() + "\"}";
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    baseUrl+"/getad", new JSONObject(adRequestJson),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray dataArr = response.getJSONArray("data");
                                // Only the first entry is rendered; an empty or missing array
                                // throws JSONException, which is printed, and nothing is shown.
                                JSONObject data = dataArr.getJSONObject(0);
                                renderAd(activity, data, layout, adType, context);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // The queued request is kept so stopAd can cancel it before its response arrives.
            adRequest = Volley.newRequestQueue(activity).add(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why renderAd always creates a fresh one.
     */
    public void stopAd() {
        if (adRotate != null) {
            adRotate.cancel();
        }
        if (adRequest != null) {
            adRequest.cancel();
        }
    }
}
