// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.api.model.Message): one push message as
// ResponseParser reads it from the push payload's "message" JSON. Serializable so it can travel in
// an Intent extra. Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.api.model;

import java.io.Serializable;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String alert;
    public String url;
    /** True when the message was read from the inbox rather than received as a push. */
    public boolean fromInbox;

    public Message(String id, String title, String alert, String url, boolean fromInbox) {
        this.id = id;
        this.title = title;
        this.alert = alert;
        this.url = url;
        this.fromInbox = fromInbox;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", title=" + title + ", alert=" + alert + ", url=" + url + "}";
    }
}
