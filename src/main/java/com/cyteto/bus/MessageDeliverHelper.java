package com.cyteto.bus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * MessageDeliverHelper
 */
public class MessageDeliverHelper
{
    public enum MessageTag {

        BACK_PRESSED,
        SELECTED_PIC_CLEAR, // selected picture all cancel
        PERMISSION_GRANT,
        DISMISS_SELECT_BORDER,  //dismiss the border of the select photo grid view
        CLOSE_APP,
        PHOTO_CHANGE,
        GALLERY_CHANGE
    }

    public interface OnMessageListener {
        /**
         * message callback function for all listener
         *
         * @param tag the message here
         * @return true is deliver finished, otherwise go on
         */
        boolean onMessage(MessageTag tag);
    }

    /**
     * Created lazily on the first getInstance call, and only once even when threads race.
     */
    private static MessageDeliverHelper messageDeliverHelper;

    /**
     * get the single instance of MessageDeliverHelper
     *
     * @return MessageDeliverHelper instance
     */
    public static MessageDeliverHelper getInstance()
    {
        if (messageDeliverHelper == null)
        {
            synchronized (MessageDeliverHelper.class)
            {
                if (messageDeliverHelper == null)
                {
                    messageDeliverHelper = new MessageDeliverHelper();
                }
            }
        }

        return messageDeliverHelper;

    }

    private ArrayList<OnMessageListener> listenerList = new ArrayList<>();

    /**
     * add MessageListener to the Listener list
     *
     * @param listener new listener
     */
    public void addListener(OnMessageListener listener)
    {
        // No duplicate check. A listener added twice is called twice per message.
        listenerList.add(listener);
    }

    /**
     * remove MessageListener
     *
     * @param listener the specified listener
     */
    public void removeListener(OnMessageListener listener)
    {
        // Removes only the first occurrence of the listener.
        listenerList.remove(listener);
    }

    /**
     * to deliver message to all the existing Listener
     *
     * @param tag message
     * @return true or false
     */
    public boolean messageGo(MessageTag tag)
    {
        boolean isDeliverDone = false;

        // Listeners are asked in the order they were added.
        for (OnMessageListener listener : listenerList)
        {
            // Short-circuit: once a listener returns true, later listeners are not called at all.
            // The result is true if any listener returned true.
            if (isDeliverDone || listener.onMessage(tag))
                isDeliverDone = true;

        }

        return isDeliverDone;

    }

}
