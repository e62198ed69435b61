/*
 * Panel whose content is exactly what RankLegendPanel.buildContent builds, with nothing added.
 */
package lanrivik;

public final class SectionPanel extends RankLegendPanel {
    @Override
    protected void buildContent() {
        super.buildContent();
    }
}
