/*
 * Lets a tab reload its contents whenever it is selected.
 */
package components;

/**
 * タブが選ばれたときに内容を更新する
 */
public interface ProconTab {
	void refreshTab();
}
