package lanrivik;

import base.dao.UserQuestData;

import javax.swing.JList;

/**
 * The list of the user's quests; ClientMain sets its data after the login.
 */
public final class QuestList extends JList {
    private UserQuestData questData;

    public final void setQuestData(UserQuestData questData) {
        this.questData = questData;
        setListData(questData == null ? new Object[0] : questData.quests.toArray());
    }
}
