/*
 * Info panel for a poker request that shows a caption and timeLabel, whose text PokerRequestPanel
 * sets for each request.
 */
package lanrivik;

import javax.swing.JLabel;

final class PokerRequestHeader
  extends BaseInfoPanel
{
  JLabel timeLabel;
  
  private PokerRequestHeader() {}
  
  protected final void initContent()
  {
    new JLabel();
    timeLabel = new JLabel();
    new JLabel();
    
    add(new JLabel(Resources.get(Assets.POKER_REQUEST_TEXT) + Assets.COLON));
    
    add(timeLabel, Assets.POKER_REQUEST_VALUE_CONSTRAINT);
  }
  
  /**
   * The byte parameter is ignored; this constructor only gives package code access to the private
   * one.
   */
  PokerRequestHeader(byte unused)
  {
    this();
  }
}
