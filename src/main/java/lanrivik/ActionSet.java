/*
 * Builds a fixed set of shared BoundAction objects, one per static field, each from two resource
 * strings and two resource icons looked up by key in Strings. All lookups run once, during class
 * initialization, so every field is already built by the time any member of the class is used.
 * registerActions then walks the class's declared fields by reflection and hands each action to
 * ListenerRegistry.attach. The tables add and remove themselves as listeners on these shared
 * instances, so each action object is the same one wherever it is reached.
 */
package lanrivik;

import java.lang.reflect.Field;

/**
 * Holds only public static BoundAction fields, and registerActions relies on that: it treats every
 * declared field as an action, so a field of another type or an instance field would be dropped by
 * its exception handler rather than registered.
 */
public class ActionSet
{
    /**
     * Each constructor call takes a looked-up name string, a looked-up description string, then an
     * icon and an alternate icon, all resolved by key through Resources.
     */
    public static final BoundAction       friendAction = new BoundAction(Resources.getString(Strings.friendNameKey), 
                                                                              Resources.getString(Strings.friendDescriptionKey), 
                                                                              Resources.getIcon(Strings.friendIconKey), 
                                                                              Resources.getIcon(Strings.friendAltIconKey));
   
    public static final BoundAction          kickAction = new BoundAction(Resources.getString(Strings.kickNameKey), 
                                                                              Resources.getString(Strings.kickDescriptionKey), 
                                                                              Resources.getIcon(Strings.kickIconKey), 
                                                                              Resources.getIcon(Strings.kickAltIconKey));
 
    public static final BoundAction           banAction = new BoundAction(Resources.getString(Strings.banNameKey), 
                                                                              Resources.getString(Strings.banDescriptionKey), 
                                                                              Resources.getIcon(Strings.banIconKey), 
                                                                              Resources.getIcon(Strings.banAltIconKey));
    
    public static final BoundAction       profileAction = new BoundAction(Resources.getString(Strings.profileNameKey), 
                                                                              Resources.getString(Strings.profileDescriptionKey), 
                                                                              Resources.getIcon(Strings.profileIconKey), 
                                                                              Resources.getIcon(Strings.profileAltIconKey));
    
    public static final BoundAction        reportAction = new BoundAction(Resources.getString(Strings.reportNameKey), 
                                                                              Resources.getString(Strings.reportDescriptionKey), 
                                                                              Resources.getIcon(Strings.reportIconKey), 
                                                                              Resources.getIcon(Strings.reportAltIconKey));
    
    public static final BoundAction         watchAction = new BoundAction(Resources.getString(Strings.watchNameKey), 
                                                                              Resources.getString(Strings.watchNameKey), 
                                                                              Resources.getIcon(Strings.watchIconKey), 
                                                                              Resources.getIcon(Strings.watchAltIconKey));
    
    public static final BoundAction         blockAction = new BoundAction(Resources.getString(Strings.blockNameKey), 
                                                                              Resources.getString(Strings.blockNameKey), 
                                                                              Resources.getIcon(Strings.blockIconKey), 
                                                                              Resources.getIcon(Strings.blockAltIconKey));
    
    public static final BoundAction          muteAction = new BoundAction(Resources.getString(Strings.muteNameKey), 
                                                                              Resources.getString(Strings.muteNameKey), 
                                                                              Resources.getIcon(Strings.muteIconKey), 
                                                                              Resources.getIcon(Strings.muteAltIconKey));
    
    public static final BoundAction        followAction = new BoundAction(Resources.getString(Strings.followNameKey), 
                                                                              Resources.getString(Strings.followNameKey), 
                                                                              Resources.getIcon(Strings.followIconKey), 
                                                                              Resources.getIcon(Strings.followAltIconKey));
    
    /**
     * UserTable reacts to this action by opening a message tab for the selected user's id and
     * nickname.
     */
    public static final BoundAction   directMessageAction = new BoundAction(Resources.getString(Strings.directMessageNameKey), 
                                                                              Resources.getString(Strings.directMessageNameKey), 
                                                                              Resources.getIcon(Strings.directMessageIconKey), 
                                                                              Resources.getIcon(Strings.directMessageAltIconKey));
    
    /**
     * UserTable reacts to this action by passing an address built from ClientMain.baseUrl, the
     * user page path and the selected nickname to ClientMain.showStatus.
     */
    public static final BoundAction       whisperAction = new BoundAction(Resources.getString(Strings.whisperNameKey), 
                                                                              Resources.getString(Strings.whisperNameKey), 
                                                                              Resources.getIcon(Strings.whisperIconKey), 
                                                                              Resources.getIcon(Strings.whisperAltIconKey));
    
    /**
     * Shared by two tables with different effects: TournGameTable joins the selected game, while
     * UserTable posts an invite command for the selected user to the current chat room.
     */
    public static final BoundAction         inviteAction = new BoundAction(Resources.getString(Strings.inviteNameKey), 
                                                                              Resources.getString(Strings.inviteNameKey), 
                                                                              Resources.getIcon(Strings.inviteIconKey), 
                                                                              Resources.getIcon(Strings.inviteAltIconKey));
    
    /**
     * TournamentTable subscribes to the selected tournament's uid when this fires; it listens only
     * while ClientMain.startTime is 0 and the selected tournament is open.
     */
    public static final BoundAction         registerTournamentAction = new BoundAction(Resources.getString(Strings.registerTournamentNameKey), 
                                                                              Resources.getString(Strings.registerTournamentNameKey), 
                                                                              Resources.getIcon(Strings.registerTournamentIconKey), 
                                                                              Resources.getIcon(Strings.registerTournamentAltIconKey));
    
    /**
     * TournamentTable unsubscribes when this fires; it listens only on the open tournament whose
     * uid equals ClientMain.startTime.
     */
    public static final BoundAction         unregisterTournamentAction = new BoundAction(Resources.getString(Strings.unregisterTournamentNameKey), 
                                                                              Resources.getString(Strings.unregisterTournamentNameKey), 
                                                                              Resources.getIcon(Strings.unregisterTournamentIconKey), 
                                                                              Resources.getIcon(Strings.unregisterTournamentAltIconKey));
    
    /**
     * TournamentTable opens the selected tournament when this fires, and never listens for
     * cancelled or scheduled tournaments.
     */
    public static final BoundAction         openTournamentAction = new BoundAction(Resources.getString(Strings.openTournamentNameKey), 
                                                                              Resources.getString(Strings.openTournamentNameKey), 
                                                                              Resources.getIcon(Strings.inviteIconKey), 
                                                                              Resources.getIcon(Strings.inviteAltIconKey));
    
    public static final BoundAction         tableAction = new BoundAction(Resources.getString(Strings.banNameKey), 
                                                                              Resources.getString(Strings.banDescriptionKey), 
                                                                              Resources.getIcon(Strings.banIconKey), 
                                                                              Resources.getIcon(Strings.banAltIconKey));
    
    /**
     * TournamentTable logs a tournament message with the selected row's uid and medal name when
     * this fires.
     */
    public static final BoundAction         medalAction = new BoundAction(Resources.getString(Strings.medalNameKey), 
                                                                              Resources.getString(Strings.medalDescriptionKey), 
                                                                              Resources.getIcon(Strings.medalIconKey), 
                                                                              Resources.getIcon(Strings.medalAltIconKey));
    
    public static final BoundAction          statsAction = new BoundAction(Resources.getString(Strings.statsNameKey), 
                                                                              Resources.getString(Strings.statsNameKey), 
                                                                              Resources.getIcon(Strings.statsIconKey), 
                                                                              Resources.getIcon(Strings.statsAltIconKey));
    
    /**
     * Both strings are the looked-up ignore name followed by Strings.actionNameSuffix; UserTable
     * passes the selected nickname to ClientMain.statusHandler.selectRecipient when this fires.
     */
    public static final BoundAction         ignoreAction = new BoundAction(Resources.getString(Strings.ignoreNameKey) + Strings.actionNameSuffix, 
                                                                              Resources.getString(Strings.ignoreNameKey) + Strings.actionNameSuffix, 
                                                                              Resources.getIcon(Strings.ignoreIconKey), 
                                                                              Resources.getIcon(Strings.ignoreAltIconKey));
    
    /**
     * Both strings are the looked-up rank name followed by Strings.actionNameSuffix, concatenated
     * once at class initialization.
     */
    public static final BoundAction           rankAction = new BoundAction(Resources.getString(Strings.rankNameKey) + Strings.actionNameSuffix, 
                                                                              Resources.getString(Strings.rankNameKey) + Strings.actionNameSuffix, 
                                                                              Resources.getIcon(Strings.rankIconKey), 
                                                                              Resources.getIcon(Strings.rankAltIconKey));
    
    /**
     * Calling this static method initializes the class first, so every field is constructed before
     * the loop reads it; calling it again hands the same instances to attach a second time.
     */
    public static final void registerActions()
    {
        // every static field of this class is an action to register
        Field[] fields = ActionSet.class.getDeclaredFields();
        
        // getDeclaredFields returns the fields in no guaranteed order, so the order in which
        // actions reach attach cannot be relied on.
        for (int i = 0; i < fields.length; i++)
        {
            Field field = fields[i];
            
            try
            {
                // field.get(null) reads a static field without an instance; an instance field
                // would make get throw NullPointerException and a non-BoundAction field would fail
                // the cast. Both land in the empty catch, as does any exception from attach, so
                // one failing field does not stop the rest from registering.
                ListenerRegistry.attach((BoundAction)field.get(null));
            }
            catch(Exception e)
            {    
            }
        }
    }
}
