package es.lorvetro.pueblos.paraisos.adapters;

// Definimos interface conteniendo el método de callback
public interface ScrollViewListener
{
    /**
     * Receives the new and old scroll offsets in pixels, in that order.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
