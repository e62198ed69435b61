package base.dao;

import java.io.Serializable;

/**
 * The quests of a user, shown in the lobby's quest tab. The lobby only passes it on to the quest
 * list; the sources read no member of it.
 */
public class UserQuestData implements Serializable {

    private static final long serialVersionUID = 1L;
}
