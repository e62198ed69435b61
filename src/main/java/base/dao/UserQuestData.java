package base.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The quests of a user, shown in the lobby's quest tab.
 */
public class UserQuestData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The text of each quest, with how far the user got in it. */
    public List<String> quests = new ArrayList<String>();
}
