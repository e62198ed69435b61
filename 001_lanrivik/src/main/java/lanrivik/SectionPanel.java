package lanrivik;

public final class SectionPanel extends BasePanel {
    @Override
    protected void buildLayout() {
        // Only delegates, so the layout is exactly the base panel's.
        super.buildLayout();
    }
}
