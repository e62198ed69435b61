/*
 * Runnable queued by ChatPane's constructor that refreshes the pane's document on the event
 * thread, between beginUpdate and endUpdate.
 */
package lanrivik;

final class ChatPaneRefresher implements Runnable
{
    
    ChatPaneRefresher(ChatPane chatPane)
    {
        this.chatPane = chatPane;
    }

    public final void run()
    {
        chatPane.document.beginUpdate();
        chatPane.document.refresh();
        chatPane.document.endUpdate();
    }

    private ChatPane chatPane;

}
