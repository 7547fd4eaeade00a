/*
 * Shows the online ranking for one course, optionally limited to students, fetched as JSON over
 * HTTP into a sortable table. A one-row table below it holds the entry for the user named in the
 * options. The course radio buttons, the student check box and the refresh button each update
 * shared state and call refreshTab. refreshTab rebuilds the query, sorts the users, assigns ranks
 * and refills both table models. Double-clicking a row copies its name into the search field of
 * the first replay tab, refreshes that tab and switches to it.
 */
package components;

import com.google.gson.Gson;

import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import online.jalriro.Profile;

public class OnlineRankingTab extends JPanel implements ProconTab {
  private static final long serialVersionUID = 8462916734469229249L;
  // タイトル部分
  private final JLabel titleLabel;
  private static final String[] rankingColNames = //
      {"順位", "名前", "対戦", "勝利", "敗北", "引分", "相対レート", "最終対戦日時"};
  /**
   * Minimum widths in rankingColNames order; wrapper applies only as many as the table has
   * columns.
   */
  private static final int[] rankingColMinWidths = new int[] {//
      40, 120, 40, 40, 40, 40, 45, 120};
  // 各TM
  private final OptionFileData option;
  private DefaultTableModel rankingTM;
  /**
   * Built with one empty row so the own-row table shows a line before any data arrives. refreshTab
   * replaces that row only when a user matching option.onlineName is found; otherwise the earlier
   * row stays.
   */
  private DefaultTableModel myTM;
  // コース
  private COURSE currentCourse=COURSE.Normal;
  // 学生
  private boolean studentFilterEnabled = false;

  public OnlineRankingTab() {
    option = OptionFileData.instance;

    this.setName(ConstParameter.getString("ProconRankingButton"));
    this.setPreferredSize(new Dimension(640, 600));

    titleLabel = new JLabel("オンラインランキング - " + currentCourse.name());
    titleLabel.setFont(new Font("", Font.PLAIN, 18));
    titleLabel.setPreferredSize(ConstParameter.titleSize);
    this.add(titleLabel);

    // コースと学生の絞り込み
    ButtonGroup courseGroup = new ButtonGroup();
    // One radio button per COURSE value, labelled with the enum name so CourseRadioButton can turn
    // its text back into the value. The group keeps a single selection, starting with
    // currentCourse.
    for (COURSE course : COURSE.values()) {
      CourseRadioButton button = new CourseRadioButton(course.name(), course == currentCourse);
      courseGroup.add(button);
      this.add(button);
    }
    this.add(new StudentFilterCheckBox());

    rankingTM = new OnlineRankingTableModel(rankingColNames, 0);
    // Only the full ranking gets a row sorter; the own-row table keeps insertion order.
    this.add(wrapper(rankingTM, new Dimension(605, 350), true));

    myTM = new OnlineRankingTableModel(rankingColNames, 1);
    this.add(wrapper(myTM, new Dimension(605, 45), false));

    this.add(new RefreshRankingButton());

    this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
  }

  private JScrollPane wrapper(DefaultTableModel tm, Dimension size, boolean isSort) {
    final JTable table = new JTable(tm);

    // これら設定
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setDragEnabled(false);
    // Removing the default editor, together with the model's isCellEditable returning false, keeps
    // a double click from starting a cell edit.
    table.setDefaultEditor(Object.class, null);

    // ソート
    table.setAutoCreateRowSorter(isSort);

    // 列設定
    TableColumnModel colModel = table.getColumnModel();
    // Taking the smaller count keeps the loop inside both the column model and the widths array;
    // with 8 columns and 8 widths, all eight are set.
    int loop = Math.min(colModel.getColumnCount(), rankingColMinWidths.length);
    for (int i = 0; i < loop; i++) {
      colModel.getColumn(i).setMinWidth(rankingColMinWidths[i]);
    }

    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Needs a double click and a selected row; the row comes from the selection, not from the
        // click position.
        if (e.getClickCount() == 2 && table.getSelectedRow() != -1) {
          JTabbedPane tabPane = ProconWindow.getProconWindow().getTabPane();
          // Only the first OnlineReplayGameTab in the window's tab pane is used; if there is none,
          // the click does nothing.
          Arrays.stream(tabPane.getComponents())//
              .filter(e1 -> e1 instanceof OnlineReplayGameTab)//
              .findFirst()//
              .ifPresent(component -> {
                OnlineReplayGameTab cTab = (OnlineReplayGameTab) component;

                // 行数修正
                int row = table.convertRowIndexToModel(table.getSelectedRow());
                TableModel tm = table.getModel();
                // 列を指定するが、列構成が変更される可能性あり->動的に取得
                int cc = tm.getColumnCount();
                boolean validFlag = false;
                // Finds the column by its name rather than a fixed index. If no such column holds
                // a value, the loop ends with validFlag false and only an error is printed.
                for (int i = 0; i < cc; i++) {
                  // The own-row placeholder holds no name yet
                  if ("名前".equals(tm.getColumnName(i)) && tm.getValueAt(row, i) != null) {
                    String n = tm.getValueAt(row, i).toString();
                    // 検索欄にセット
                    String searchWd = String.format("%s", n);
                    cTab.getSearchField().setText(searchWd);

                    cTab.refreshTab();
                    tabPane.setSelectedComponent(cTab);

                    validFlag = true;
                    break;
                  }
                }
                if (!validFlag) {
                  System.err.printf("テーブルの項目取得に失敗しました。 cc:%d", cc);
                }
              });
        }
        super.mouseClicked(e);
      }
    });

    // apply to scroll pane
    JScrollPane scrollpane = new JScrollPane(table);
    scrollpane.setPreferredSize(size);

    return scrollpane;
  }

  // ボタン実装

  private enum COURSE {
    Normal, Hard
  };

  private class CourseRadioButton extends JRadioButton implements ActionListener {
    public CourseRadioButton(String text, boolean isSelected) {
      super(text, isSelected);
      this.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // valueOf works only while the button text is exactly an enum name, as set in the
      // constructor loop; any other label would throw.
      currentCourse = COURSE.valueOf(this.getText());
      titleLabel.setText("オンラインランキング - " + currentCourse.name());
      refreshTab();
    }
  }

  private class StudentFilterCheckBox extends JCheckBox implements ActionListener {
    public StudentFilterCheckBox() {
      super("学生のみ表示");
      this.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The check box state is stored before the refresh, which reads it to build the query.
      studentFilterEnabled = this.isSelected();
      refreshTab();
    }
  }

  private class RefreshRankingButton extends JButton implements ActionListener {
    private static final long serialVersionUID = -5081162779864448815L;

    public RefreshRankingButton() {
      super("更新");
      this.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      refreshTab();
    }
  }

  @Override
  public void refreshTab() {
    // Any failure, from the HTTP read to JSON parsing, is only printed. The fetch happens before
    // the table is cleared, so a failed request leaves the previous rows in place.
    try {
      Gson gson = new Gson();
      // The request is Profile.SERVER_RANKING_DIR followed by this query; course Hard with the
      // filter on gives ?course=Hard&isStudent=true.
      String query = "?course=" + currentCourse.name();
      if (studentFilterEnabled) {
        query = query + "&isStudent=true";
      }

      User[] users = gson
          .fromJson(HttpUtil.getConcat(Profile.SERVER_RANKING_DIR + query), User[].class);

      // 配列がnullのときは空で挿入
      if (users == null) users = new User[0];

      // ユーザ順番のソート copmareToによる
      if (users.length > 0) {
        // Orders by User.compareTo: rating descending, then name ascending.
        Arrays.sort(users);
      }

      // 出力
      rankingTM.setRowCount(0);
      {
        // Equal ratings share a rank. The rank is reset to i + 1 only when the previous rating is
        // higher, so ratings 1500, 1500, 1400 get ranks 1, 1, 3.
        int rank = 1;
        // 自分の成績
        Object[] playerArray = null;
        for (int i = 0; i < users.length; i++) {
          var user = users[i];
          if (i > 0) {
            // 前より得点低い 且つ 前と同じ得点でない
            if (users[i - 1].rating > user.rating) {
              rank = i + 1;
            }
          }

          // 順位, 名前, 対戦時間, 勝ち数, 負け数, 引き分け, 現在rate, 最終参加日時
          Object[] data = new Object[] {rank, user.name, user.matchtime, user.win, user.lose,
              user.draw, user.rating, trimYear(user.lastOnline)};
          rankingTM.addRow(data);
          // A row whose name equals option.onlineName is also kept for the own-row table shown
          // below.
          if (option.onlineName != null && option.onlineName.equals(user.name)) {
            playerArray = data;
          }
        }

        // 設定上のユーザー名でランキングがとれたらその順位を出力
        if (playerArray != null) {
          myTM.setRowCount(0);
          myTM.addRow(playerArray);
        }
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Drops the first five characters and turns every '-' into '/'; strings of five characters or
   * fewer come back unchanged.
   */
  private String trimYear(String s) {
    // yyyy-mm-dd... -> mm/dd...
    if (s.length() > 5) {
      return s.substring(5).replace('-', '/');
    }
    return s;
  }

  /**
   * Gson fills these fields by matching JSON field names; counts and rating absent from the JSON
   * stay 0.
   */
  class User implements Comparable<User> {
    String name;
    String lastOnline;
    int matchtime;
    int win;
    int lose;
    int draw;
    int rating;

    @Override
    public int compareTo(User o) {
      // Descending rating
      if (this.rating != o.rating) {
        // The negated difference puts the higher rating first; 1600 against 1500 gives -100.
        return -(this.rating - o.rating);
      }
      return this.name.compareTo(o.name);
    }
  }

  private class OnlineRankingTableModel extends DefaultTableModel {
    private static final long serialVersionUID = -5324082260927653630L;

    public OnlineRankingTableModel(Object[] colname, int row) {
      super(colname, row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      // テーブルはすべて編集不可
      return false;
    }

    /**
     * Returning Integer for rank, the counts and the rating makes the row sorter compare them as
     * numbers, so 10 sorts after 9; name and date compare as strings.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // 対象型でソートするため
      switch (columnIndex) {
        case 0: // 順位
        case 2: // 対戦
        case 3: // 勝ち
        case 4: // 負け
        case 5: // 引き分け
        case 6: // rate
          return Integer.class;
        default: // その他
          return String.class;
      }
    }
  }
}
