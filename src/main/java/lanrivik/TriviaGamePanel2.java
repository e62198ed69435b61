/*
 * Shows one trivia question from a TrStateMachine as seen by a chosen player, and forwards that
 * player's answers. setStateMachine is the single redraw path. It branches on the machine's state
 * to show a blank panel, a question with hidden or visible answer texts, or an answered question
 * with coloured rows, and then it refreshes the stats block. Resizes and setPlayerId redraw
 * through it too. Answers leave through the AnswerListener, from submitAnswer or from setTimeLeft
 * on timeout. submitAnswer needs a state machine, and refreshStats may query the listener, so set
 * the listener before the machine.
 */
package lanrivik;

import base.game.trivia.PlayerAnswer;
import base.game.trivia.Question;
import base.game.trivia.TrContract;
import base.game.trivia.TrPlayerStat;
import base.game.trivia.TrStateMachine;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class TriviaGamePanel2 extends JPanel
{
	/**
	 * The four rows are indexed 0 to 3, matching the question's answer-text array and its
	 * correct-answer index.
	 */
	private AnswerButton[] answerRows;
	private QuestionPanel questionPanel;
	private StatsPanel statsPanel;
	private RankRowPanel titlePanel;
	private TimerPanel timerPanel;
	
	final static Font titleFont = new Font(Keys.fontName, Font.BOLD, 18);
	final static Font headingFont = new Font(Keys.fontName, Font.BOLD, 16);
	final static Font labelFont = new Font(Keys.fontName, Font.BOLD, 13);
	final static Font bodyFont = new Font(Keys.fontName, Font.PLAIN, 16);
    final static Font smallFont = new Font(Keys.fontName, Font.BOLD, 12);
    final static Font captionFont = new Font(Keys.fontName, Font.BOLD, 12);
    
	static final Color whiteColor = Color.WHITE;
	static final Color highlightColor = new Color(254, 241, 47);
	static final Color paleColor = new Color(226, 224, 250);
	final static Color greyColor = new Color(0x64, 0x64, 0x64);
	
	/**
	 * These fills are translucent: 0.4 alpha here, and 179 of 255, about 70 percent, for the three
	 * fill colours below.
	 */
	static final Color shadeColor = new Color(0f, 0f, 0f, 0.4f);
    static final Color dimShadeColor = new Color(0.3f, 0.3f, 0.3f, 0.4f);
    
    static final Color blueFillColor = new Color(0, 3, 137, 179);
    static final Color greenFillColor = new Color(13, 103, 0, 179);
    static final Color redFillColor = new Color(155, 0, 0, 179);
    
	final static Color lavenderColor = new Color(0xe2, 0xe0, 0xfa);
	final static Color greenColor = new Color(0, 0x99, 0);
	final static Color redColor = new Color(0x99, 0, 0);
	
	final static Color greenTextColor = new Color(0, 0x99, 0);
	final static Color redTextColor = new Color(0x99, 0, 0);
	final static Color goldColor = new Color(200, 183, 30);
	
	final static String[] answerLabels = new String[] {Keys.firstAnswerLabel, Keys.secondAnswerLabel,
		Keys.thirdAnswerLabel, Keys.fourthAnswerLabel};
	
	TrStateMachine stateMachine;
	/**
	 * With zero, submitAnswer stamps the logged-in user's id and asks the listener for permission.
	 * Any other value is used as the answer's player id, and it also enables highlighting that
	 * player's pending choice while answering.
	 */
	int playerId; // 0 = me
	private AnswerListener answerListener;
	/**
	 * The map is insertion-ordered and keyed by question uid, so its first key is always the
	 * oldest cached picture when trimming.
	 */
	private LinkedHashMap imageCache = new LinkedHashMap();
	/**
	 * Created lazily on the first picture load.
	 */
	private MediaTracker mediaTracker;
	
	public TriviaGamePanel2()
	{
        answerRows = new AnswerButton[4];
        timerPanel = new TimerPanel();
        answerRows[0] = new AnswerButton(this);
        answerRows[1] = new AnswerButton(this);
        answerRows[2] = new AnswerButton(this);
        answerRows[3] = new AnswerButton(this);
        
        questionPanel = new QuestionPanel();
        statsPanel = new StatsPanel();
        titlePanel = new RankRowPanel();
		        
        setLayout(new GridBagLayout());
        add(titlePanel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        add(questionPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(15, 0, 0, 0), 0, 0));              
        add(answerRows[0], new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(15, 0, 0, 0), 0, 0));
        add(answerRows[1], new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        add(answerRows[2], new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        add(answerRows[3], new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        add(statsPanel, new GridBagConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(15, 0, 0, 0), 0, 0));
        add(timerPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.VERTICAL,
            new Insets(15, 5, 0, 0), 0, 0));
                
        setPreferredSize(new Dimension(420, 400));
        setMinimumSize(new Dimension(100, 100));
        setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder(Keys.borderKey),
        	    BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        
        // Component events must be enabled, or processComponentEvent never receives resizes.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}
    
    @Override
    protected final void processComponentEvent(ComponentEvent event)
    {
    	super.processComponentEvent(event);
    	// A resize re-runs the full redraw for the current machine; if no machine is set, it
    	// clears the display.
    	if (event.getID() == ComponentEvent.COMPONENT_RESIZED)
        	setStateMachine(stateMachine);
    }
    
    /**
     * Returns null for questions that are not pictures; otherwise returns the cached image or a
     * newly requested one. On any exception the trace is printed, nothing is cached and null is
     * returned.
     */
    private Image loadImage(Question q)
    {
    	if (q.getContentType() != Question.ContentType.picture) return null;
    	
    	Image image = (Image) imageCache.get(q.getUid());
    	if (image == null)
    	{
	    	try
	    	{
	    		if (mediaTracker == null)
	        		mediaTracker = new MediaTracker(this);
	    		
	    		// drops the oldest cached picture
	    		if (imageCache.size() > 4)
	    		{
	    			// The trim happens before the new image is added, so the cache settles at five
	    			// pictures. At size 5 the oldest is dropped to reach 4, and the new image
	    			// makes it 5 again.
	    			int firstKey = ((Integer) imageCache.keySet().iterator().next()).intValue();
	    			Image disposed = (Image) imageCache.remove(Integer.valueOf(firstKey));
	    			// Flushing releases the image's resources, and removing it from the tracker
	    			// stops the tracker keeping it.
	    			disposed.flush();
	    			mediaTracker.removeImage(disposed);
	    		}
	    		
	    		String urlString = ClientMain.baseUrl + Resources.get(Keys.imagePathKey) +
	    			q.getContentUid();
	    		
				URL url = new URL(urlString);
				image = Toolkit.getDefaultToolkit().getImage(url);
                mediaTracker.addImage(image, q.getUid());
                // statusAll(true) starts loading every tracked image without waiting, so the
                // picture arrives in the background.
                mediaTracker.statusAll(true);
                
                imageCache.put(q.getUid(), image);
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
    	}
    	
    	return image;
    }
        
    private void showQuestion(int questionSeqno, Question question, int timeLeft, int maxTime)
    {
    	// The title row's rank, name and score slots are reused for the question number, the topic
    	// with complexity, and the author.
    	titlePanel.setRank(questionSeqno);
    	// The complexity text comes from a resource key built as prefix, complexity number and
    	// suffix.
    	String complexText = Resources.get(Keys.complexityKeyPrefix +
    			question.getComplexity() + Keys.complexityKeySuffix);
    	titlePanel.setPlayerName(TriviaGamePanel.getTopicTitle(question.getTopicID(),
    				question.getSubtopicID()) + Keys.titleSeparator + complexText + Keys.titleEnd);
    	titlePanel.setScore(question.getAuthor());

    	questionPanel.clear();
    	questionPanel.setTopContent(question.getText());
    	questionPanel.setImage(loadImage(question));
    	for (int i = 0; i < 4; i++)
    	{
    		this.answerRows[i].setAnswerNumber(i + 1);
    		// A row whose answer text exists gets Keys.emptyText, and a missing or empty answer
    		// gets null.
    		String answerText = question.getAnswerText()[i];
    		// answer texts stay hidden here; callers show them
    		this.answerRows[i].showText(
    			answerText != null && !answerText.equals(Keys.emptyText) ? Keys.emptyText : null);
    	}
    	// The gauge is rescaled to the full question time and the timer is reset to it before the
    	// remaining time is applied.
    	this.timerPanel.gauge.maximum = maxTime;
    	this.timerPanel.gauge.repaint();
    	this.timerPanel.value = maxTime;
    	this.timerPanel.refresh();
    	this.timerPanel.setValue(timeLeft);

    	// Every row starts uncoloured; callers recolour the rows afterwards.
    	for (int i = 0; i < 4; i++)
    		this.answerRows[i].setColorState(0);
    }
    
    private void showAnsweredQuestion(int questionSeqno, Question question, int timeLeft, int maxTime)
    {
    	// The question is redrawn first, and only then are the answer texts revealed and the rows
    	// coloured.
    	showQuestion(questionSeqno, question, timeLeft, maxTime);
    	
    	for (int i = 0; i < 4; i++)
    	{
    		String answerText = question.getAnswerText()[i];
    		this.answerRows[i].showText(
    			answerText == null || answerText.equals(Keys.emptyText) ? null : answerText);
    	}
    	// 2 marks the correct answer, 3 the player's wrong one
    	answerRows[question.getCorrectAnswer()].setColorState(2);
    	PlayerAnswer playerAnswer;
    	
    	{
	    	// Only a real wrong choice is marked. A negative answer, as sent on timeout, leaves
	    	// the rows as they are, and a correct pick keeps state 2.
	    	playerAnswer = stateMachine.getPlayerAnswer(playerId);
	    	if (playerAnswer != null && playerAnswer.getAnswer() >= 0
	    		&& playerAnswer.getAnswer() != question.getCorrectAnswer())
	    		answerRows[playerAnswer.getAnswer()]
	           .setColorState(3);
    	}

    	// The explanation appears below the question only when it is present and differs from
    	// Keys.emptyText.
    	if (question.getAnswerDesc() != null && !question.getAnswerDesc().equals(Keys.emptyText))
    		this.questionPanel.setBottomContent(question.getAnswerDesc());
    	
    }
    
    /**
     * Fills the stats block and the progress bar. A player who is present and still in the game
     * sees answered, right, wrong and score counts. Anyone else gets a spectator view whose third
     * label shows whether the listener allows answering. The questions line reads played over
     * total, for example 3 of 10.
     */
    private void refreshStats()
    {
    	int trueQuestionCount = ((TrContract) this.stateMachine.getContract()).
    		getQuestionCount();
    	int playedQuestionCount = this.stateMachine.getQuestionStatSize();
    	int correctCount = 0;
    	int wrongCount = 0;
    	int score = 0;
    	boolean spectator = true;
    	boolean canAnswer = false;
    	
    	TrPlayerStat playerStat = this.stateMachine.getPlayer(this.playerId);
    	if (playerStat != null && !playerStat.isNotInGame())
    	{
    		spectator = false;
    		correctCount = playerStat.getRightAnswers();
    		wrongCount = playerStat.getWrongAnswers();
    		score = playerStat.getScore();
    	}
    	else
    		canAnswer = this.answerListener.canAnswer();
    	
    	StatsPanel sp = this.statsPanel;
    	sp.firstLabel.setText(Resources.get(Keys.questionsLabelKey) + Keys.labelSeparator +
    		playedQuestionCount + Keys.countSeparator + trueQuestionCount);
    	if (!spectator)
    	{
    		sp.secondLabel.setText(Resources.get(Keys.answeredLabelKey) + Keys.labelSeparator +
    			(correctCount + wrongCount));
    		sp.thirdLabel.setText(Resources.get(Keys.rightAnswersLabelKey) + Keys.labelSeparator + correctCount);
    		sp.fourthLabel.setText(Resources.get(Keys.wrongAnswersLabelKey) + Keys.labelSeparator + wrongCount);
    		sp.fifthLabel.setText(Resources.get(Keys.scoreLabelKey) + Keys.labelSeparator + score);
    	}
    	else
    	{
    		if (canAnswer)
    			sp.thirdLabel.setText(Resources.get(Keys.canAnswerLabelKey));
    		else
    			sp.thirdLabel.setText(Keys.emptyText);
    		sp.secondLabel.setText(Keys.emptyText);
    		sp.fourthLabel.setText(Keys.emptyText);
    		sp.fifthLabel.setText(Keys.emptyText);
    	}
    	// In the spectator view both answer counts stay zero, so the bar shows only played
    	// progress.
    	sp.bar.setProgress(trueQuestionCount, playedQuestionCount, correctCount, wrongCount);
    }
    
    /**
     * Blanks every row, the title, the timer and the stats. The bar gets a maximum of 1 with
     * nothing played.
     */
    private void clearDisplay()
    {
    	for (int i = 0; i < 4; i++)
    	{
    		this.answerRows[i].setColorState(0);
    		this.answerRows[i].showText(Keys.emptyText);
    		this.answerRows[i].setAnswerNumber(-1);
    	}

        this.questionPanel.clear();
        
    	titlePanel.setPlayerName(Keys.emptyText);
    	titlePanel.setRank(-1);
    	titlePanel.setScore(Keys.emptyText);
    	
    	this.timerPanel.setValue(0);

    	StatsPanel sp = this.statsPanel;
		sp.firstLabel.setText(Keys.emptyText);
		sp.secondLabel.setText(Keys.emptyText);
		sp.thirdLabel.setText(Keys.emptyText);
		sp.fourthLabel.setText(Keys.emptyText);
		sp.fifthLabel.setText(Keys.emptyText);
		sp.bar.setProgress(1, 0, 0, 0);
		
        this.timerPanel.setValue(0);
    }
    
    public final void setStateMachine(TrStateMachine stateMachine)
    {
    	this.stateMachine = stateMachine;
    	
    	if (stateMachine == null)
    	{
    		this.clearDisplay();
    		return;
    	}
    	else if (stateMachine.getState() == TrStateMachine.State.finished)
    	{
    		// A finished contract shows its current question as answered, numbered by the count of
    		// recorded stats. With no current question the panel is cleared.
    		Question question = stateMachine.getCurrentQuestion();
    		if (question != null)
    			this.showAnsweredQuestion(stateMachine.getQuestionStatSize(), question,
    				stateMachine.getTime(), ((TrContract)
    					stateMachine.getContract()).getQuestionTime());
    		else
            	this.clearDisplay();
    	}
    	else if (stateMachine.getState() == TrStateMachine.State.answering)
    	{
    		Question question = stateMachine.getCurrentQuestion();
            // While a question is open, its number is one past the stats already recorded, so 3
            // stats make it question 4.
            int questionSeqno = stateMachine.getQuestionStatSize() + 1;
    		int timeLeft = stateMachine.getTime();
    		int maxTime = ((TrContract) this.stateMachine.getContract()).getQuestionTime();
    		
    		showQuestion(questionSeqno, question, timeLeft, maxTime);
    		
        	for (int i = 0; i < 4; i++)
        	{
        		String answerText = question.getAnswerText()[i];
        		this.answerRows[i].showText(
        			answerText == null || answerText.equals(Keys.emptyText) ? null : answerText);
        	}
        	PlayerAnswer playerAnswer;

        	// Player 0 gets no highlight here. For another player, a non-negative answer already
        	// chosen is marked with colour state 1 before the result is known.
        	if (this.playerId != 0 && (playerAnswer = this.stateMachine.getPlayerAnswer(playerId)) != null
        		&& playerAnswer.getAnswer() >= 0)
        		this.answerRows[playerAnswer.getAnswer()].setColorState(1);
    	}
    	else if (stateMachine.getState() == TrStateMachine.State.waitSignal)
    	{
    		// While waiting for the signal, the question is shown with all its answer texts still
    		// hidden.
    		Question question = stateMachine.getCurrentQuestion();
            int questionSeqno = stateMachine.getQuestionStatSize() + 1;
    		int timeLeft = stateMachine.getTime();
    		int maxTime = ((TrContract) this.stateMachine.getContract()).getQuestionTime();
    		this.showQuestion(questionSeqno, question, timeLeft, maxTime);
    	}
    	else if (stateMachine.getState() == TrStateMachine.State.waitQuestion ||
    		stateMachine.getState() == TrStateMachine.State.waitAnnounce)
    	{
    		if (stateMachine.getState() == TrStateMachine.State.waitAnnounce)
    		{
    			// The returned image is discarded; only the cache entry matters.
    			Question question = stateMachine.getCurrentQuestion();
    			// preloads the announced question's picture
    			this.loadImage(question);
    		}
    			
    		// Both waiting states show the previous question as answered. Before any question
    		// exists, the panel is cleared and a no-question message is shown instead.
    		Question question = stateMachine.getLastQuestion();
    		if (question != null)
	    		this.showAnsweredQuestion(stateMachine.getQuestionStatSize(), question,
	    			stateMachine.getTime(), ((TrContract)
	    				stateMachine.getContract()).getQuestionTime());
    		else
    		{
            	this.clearDisplay();
        		this.questionPanel.setTopContent(Resources.get(Keys.noQuestionTextKey));
    		}
    	}
    	else this.clearDisplay();
    	    	
    	// Stats are refreshed for every non-null machine, whatever its state.
    	this.refreshStats();
    }
        
    /**
     * The call is ignored unless a question is open and this player has no recorded answer. Time
     * spent is the full question time minus the time left, clamped at zero, so 20000 with 7000
     * left gives 13000.
     */
    final void submitAnswer(int answer)
    {
    	if (this.stateMachine.getState() != TrStateMachine.State.answering
    		|| this.stateMachine.getPlayerAnswer(this.playerId) != null) return;
    	
    	int timeSpent = ((TrContract) this.stateMachine.getContract()).
    		getQuestionTime() - this.stateMachine.getTime();
    	if (timeSpent < 0) timeSpent = 0;
  	    	
    	Question currentQuestion = this.stateMachine.getCurrentQuestion();
    	PlayerAnswer playerAnswer = new PlayerAnswer(this.stateMachine.getStateHash(),
    		false, this.playerId, currentQuestion.getUid(), answer, timeSpent);
    	
    	// For player 0, the answer is restamped with the logged-in user's id, stats are refreshed,
    	// and it is sent only when the listener allows answering. Other player ids are kept as
    	// given.
    	if (this.playerId == 0)
    	{
    		if (this.answerListener.canAnswer())
    			{
    				playerAnswer.setPlayerID(ClientMain.userData.getId());
    				this.refreshStats();
    			}
    		else return;
    	}
    	else playerAnswer.setPlayerID(this.playerId);
        
    	if (this.answerListener != null)
    		this.answerListener.submit(playerAnswer);
    }

    /**
     * Pushes the remaining time into the machine and the timer. At zero or below, if a question is
     * open and this player has not answered, it submits answer -1 with zero time spent. Unlike
     * submitAnswer, it skips the user-id stamp and the permission check.
     */
    public final void setTimeLeft(int timeLeft)
    {
    	if (this.stateMachine != null)
    		this.stateMachine.setTime(timeLeft);
    	
    	this.timerPanel.setValue(timeLeft);
    	
    	if (timeLeft <= 0 && this.stateMachine != null)
    	{
    		if (this.stateMachine.getState() != TrStateMachine.State.answering
    	    		|| this.stateMachine.getPlayerAnswer(this.playerId) != null) return;
        	
        	Question currentQuestion = this.stateMachine.getCurrentQuestion();
        	PlayerAnswer playerAnswer = new PlayerAnswer(
        			this.stateMachine.getStateHash(), false, this.playerId,
        			currentQuestion.getUid(), -1, 0);
        	if (this.answerListener != null)
        		this.answerListener.submit(playerAnswer);
    	}

    }
        
    public final void setAnswerListener(AnswerListener answerListener)
    {
    	this.answerListener = answerListener;
    }
    
    /**
     * Changing the viewed player redraws at once, because the row colouring and the stats depend
     * on it.
     */
    public final void setPlayerId(int playerId)
    {
    	this.playerId = playerId;
    	this.setStateMachine(this.stateMachine);
    }

}
