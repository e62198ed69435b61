/*
 * Extends the chat input panel so that each incoming admin message, after normal handling, either
 * raises the admin window or makes its toggle button blink. Blinking starts only when the window
 * is open, not active and no timeline exists yet.
 */
package lanrivik;

import base.Const.Role;
import base.IChatRoom;

import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.Timeline.RepeatBehavior;

final class ChatMessageWatcher extends ChatInputPanel {
    
    ChatMessageWatcher(ChatHandler owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onChatMessage(
            IChatRoom room,
            int senderId,
            String nickname,
            String content,
            Role role) {
        super.onChatMessage(room, senderId, nickname, content, role);
        if (!this.owner.adminOpen)
            return;
        if (this.owner.isActive()) {
            this.owner.toFront();
            return;
        }
        if (this.owner.blinkTimeline != null)
            return;
        // let the toolbar button blink until the window is activated
        this.owner.blinkTimeline = new Timeline();
        this.owner.blinkTimeline.setDuration(500);
        this.owner.blinkTimeline
                .addCallback(new GlowCallback(this.owner));
        this.owner.blinkTimeline.playLoop(RepeatBehavior.LOOP);
    }
    
    private ChatHandler owner;
}
