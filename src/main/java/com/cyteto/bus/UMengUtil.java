/*
 * Sends analytics events through the Umeng MobclickAgent, grouped by screen into nested classes.
 * Home, Edit, Share and Dialog each fix one event name, and their private onEvent passes the
 * context, that name and a label. Their public methods differ only in the label they send. Save
 * has no shared onEvent and builds its event name inside each method.
 */
package com.cyteto.bus;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMengUtil
{
    public static class Home
    {
        private static final String EVENT_NAME = "HomeCollageClick";

        /**
         * Shared sender for this group; every public method below routes through it with its own
         * label.
         */
        private static void onEvent(Context context, String label)
        {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * The number is sent as its decimal text, e.g. 4 sends label "4" under HomeCollageClick.
         */
        public static void home_collageclick(Context context, int number)
        {
            onEvent(context, number+"");
        }
    }

    public static class Edit
    {
        /**
         * All editor actions share this one event name and are told apart by their labels.
         */
        private static final String EVENT_NAME = "EditorClick";

        private static void onEvent(Context context, String label)
        {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        public static void edit_replace(Context context)
        {
            onEvent(context, "Replace");
        }

        public static void edit_grid(Context context)
        {
            onEvent(context, "Grid");
        }

        public static void edit_filter(Context context)
        {
            onEvent(context, "Filter");
        }

        public static void edit_ratio(Context context)
        {
            onEvent(context, "Ratio");
        }
        public static void edit_adjust(Context context)
        {
            onEvent(context, "Adjust");
        }
    }

    public static class Share
    {
        /**
         * Each share target is reported under this one event name, with the target as the label.
         */
        private static final String EVENT_NAME = "ShareClick";

        private static void onEvent(Context context, String label)
        {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        public static void share_Back(Context context)
        {
            onEvent(context, "Back");
        }
        public static void share_Instagram(Context context)
        {
            onEvent(context, "Instagram");
        }
        public static void share_Facebook(Context context)
        {
            onEvent(context, "Facebook");
        }
        public static void share_WhatsApp(Context context)
        {
            onEvent(context, "WhatsApp");
        }
        public static void share_More(Context context)
        {
            onEvent(context, "More");
        }

        public static void share_HOME(Context context)
        {
            onEvent(context, "HOME");
        }
    }

    public static class Dialog
    {
        /**
         * Home impressions, home clicks and back clicks share this event name and differ only in
         * their labels.
         */
        private static final String EVENT_NAME = "RatingPopup";

        private static void onEvent(Context context, String label)
        {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        public static void setHomeImpression(Context context)
        {
            onEvent(context, "Home Impression");
        }

        public static void setHomeImpressionClick(Context context)
        {
            onEvent(context, "Home Click");
        }

        public static void setBackClickClick(Context context)
        {
            onEvent(context, "Back Click");
        }
    }

    /**
     * Unlike the other groups, there is no fixed event name here; each method declares its own.
     */
    public static class Save
    {
        /**
         * 选择了多少张照片
         *
         * @param context
         * @param number
         */
        public static void setSaveCollageNumber(Context context, int number)
        {
            // The count is the label of a fixed event, e.g. 3 sends label "3".
            String EVENT_NAME = "SaveCollageNumber";
            String label = number + "";
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * 选择了多少张照片，选择的结构是什么
         *
         * @param context
         * @param collageType
         */
        public static void setCollageChoice(Context context, int number, String collageType)
        {
            // The count goes into the event name itself, e.g. 3 gives "3CollageChoice", so each
            // count is a separate event and collageType is the label. A null collageType is sent
            // as the text "null".
            String EVENT_NAME = String.format("%sCollageChoice", number + "");
            // Logs the built event name at error level on every call.
            Log.e("UMengUtil", "setCollageChoice==" + EVENT_NAME);
            MobclickAgent.onEvent(context, EVENT_NAME, collageType + "");
        }
    }
}
