// Stand-in for the maker's bluefay framework (not served): the top bar's action listener type.
package bluefay.app;

public interface ActionListener {
}
