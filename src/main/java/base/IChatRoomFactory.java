package base;

import java.util.Locale;

import com.nkdata.rsb.Remote;

/**
 * Hands out the general chat rooms and takes abuse reports.
 */
public interface IChatRoomFactory extends Remote {

    /**
     * The general room of a language. The key names the room: "" is the lobby, "admin" the
     * administrators' room.
     */
    IChatRoom getGeneralChatRoom(Locale locale, String key);

    /** Reports a piece of chat text (at most 1024 characters) as abusive. */
    void reportAbuse(IUser reporter, String text);
}
