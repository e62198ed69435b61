/*
 * Holds the settings chosen when creating a quiz room: topic and subtopic ids, question count and
 * time, player bounds, visibility, rating, reconnection, away and bonus switches, a text-only
 * flag, rank and confidence masks, an expansion map and a complexity cap. Each value has a default
 * and a plain getter and setter. Nothing is validated or cross-checked, and the map field is
 * shared by reference with callers.
 */
package client.trivia;

import java.util.HashMap;
import java.util.Map;

/**
 * Conf de sala.
 *
 */
public class TriviaPlayDialogConfig {
  private static final long serialVersionUID = 3478124274870625059L;


  /**
   * Topic and subtopic ids start at 0 and are stored independently. Nothing here ties a subtopic
   * to its topic.
   */
  private int topicId = 0;
  private int subtopicId = 0;
  private int questions = 10;
  private int questionTime = 15;
  /**
   * Player bounds default to 2 and 20. Neither setter compares them, so a minimum above the
   * maximum is stored as given.
   */
  private int minPlayers = 2;
  private int maxPlayers = 20;
  private boolean hidden = false;
  private boolean rated = true;
  private boolean allowReconnect = true;
  private boolean allowAway = false;
  private boolean opExtraBonus = true;
  private boolean onlyText = false;
  private int rankMask = 0xFE;
  private int confidenceMask = 0x1E;
  @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
  private Map expandMask = new HashMap();
  private int maxComplexity = 2;
  private int clubis;

  public int getClubis() {
    return clubis;
  }

  public void setClubis(final int clubis) {
    this.clubis = clubis;
  }

  public int getTopicId() {
    return topicId;
  }

  public void setTopicId(final int topicId) {
    this.topicId = topicId;
  }

  public int getSubtopicId() {
    return subtopicId;
  }

  public void setSubtopicId(final int subtopicId) {
    this.subtopicId = subtopicId;
  }

  public int getQuestions() {
    return questions;
  }

  public void setQuestions(final int questions) {
    this.questions = questions;
  }

  public int getQuestionTime() {
    return questionTime;
  }

  public void setQuestionTime(final int questionTime) {
    this.questionTime = questionTime;
  }

  public int getMinPlayers() {
    return minPlayers;
  }

  public void setMinPlayers(final int minPlayers) {
    this.minPlayers = minPlayers;
  }

  public int getMaxPlayers() {
    return maxPlayers;
  }

  public void setMaxPlayers(final int maxPlayers) {
    this.maxPlayers = maxPlayers;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(final boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isRated() {
    return rated;
  }

  public void setRated(final boolean rated) {
    this.rated = rated;
  }

  public boolean isAllowReconnect() {
    return allowReconnect;
  }

  public void setAllowReconnect(final boolean allowReconnect) {
    this.allowReconnect = allowReconnect;
  }

  public boolean isAllowAway() {
    return allowAway;
  }

  public void setAllowAway(final boolean allowAway) {
    this.allowAway = allowAway;
  }

  public boolean isOpExtraBonus() {
    return opExtraBonus;
  }

  public void setOpExtraBonus(final boolean opExtraBonus) {
    this.opExtraBonus = opExtraBonus;
  }

  public boolean isOnlyText() {
    return onlyText;
  }

  public void setOnlyText(final boolean onlyText) {
    this.onlyText = onlyText;
  }

  public int getRankMask() {
    return rankMask;
  }

  public void setRankMask(final int rankMask) {
    this.rankMask = rankMask;
  }

  public int getConfidenceMask() {
    return confidenceMask;
  }

  public void setConfidenceMask(final int confidenceMask) {
    this.confidenceMask = confidenceMask;
  }

  @SuppressWarnings({"ReturnOfCollectionOrArrayField", "UnusedDeclaration"})
  public Map getExpandMask() {
    // Returns the field itself rather than a copy, so any change a caller makes to the returned
    // map changes this config.
    return expandMask;
  }

  @SuppressWarnings({"AssignmentToCollectionOrArrayFieldFromParameter", "UnusedDeclaration"})
  public void setExpandMask(final Map expandMask) {
    // Keeps the caller's map instance, so later changes by the caller show up here. A null is
    // stored too, after which getExpandMask returns null.
    this.expandMask = expandMask;
  }

  public int getMaxComplexity() {
    return maxComplexity;
  }

  public void setMaxComplexity(final int maxComplexity) {
    this.maxComplexity = maxComplexity;
  }


}
