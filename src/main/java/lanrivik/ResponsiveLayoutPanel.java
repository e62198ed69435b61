package lanrivik;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that decides between two layouts, a wide one and a narrow one, to look best at a given size.
 * The wide layout places two components side by side, the narrow one shows a single component.
 * 
 *
 */
public abstract class ResponsiveLayoutPanel extends JPanel {

	/**
	 * The width of the breakpoint. Below this width the narrow layout will be used.
	 */
	private int breakpointWidth = 300;

	/**
	 * The currently used layout is wide.
	 */
	private boolean wideLayout = false;
	
	/**
	 * Tracks the state of the first layout
	 */
	private boolean laidOut = false;

	/**
	 * Create the panel with a two-column grid layout.
	 */
	public ResponsiveLayoutPanel() {
		// Overrides the field's initial 300, so the breakpoint is 700 px.
		breakpointWidth = 700;
		// One row, with a 5 px horizontal gap between the two wide components.
		setLayout(new GridLayout(1, 2, 5, 0));
	}
	
	
	protected abstract JComponent[] createWideComponents();
	
	protected abstract JComponent createNarrowComponent();

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#doLayout()
	 */
	@Override
	public void doLayout() {
		/*
		 * If the current size is at or above the break point, switch to a large
		 * layout. Otherwise switch to a small layout.
		 */
		if (getSize().width >=  breakpointWidth && (!wideLayout || !laidOut)) {
			
			// Components are rebuilt only on the first layout or when crossing the breakpoint.
			// createWideComponents must return at least two; only the first two are shown.
			removeAll();

			JComponent[] components = createWideComponents();
			add(components[0]);
			add(components[1]);

			wideLayout = true;
		} else if (getSize().width < breakpointWidth && (wideLayout || !laidOut)) {
			
			removeAll();
			add(createNarrowComponent());

			wideLayout = false;
		}
		// Set after the first pass, so the first call always builds one of the layouts.
		laidOut = true;

		super.doLayout();
	}
}
