package components;

import contest.util.parameter.ConstParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class HttpUtil {

  private HttpUtil() {}

  /**
   * A malformed address or a failed connection setup throws to the caller; a failure during the
   * read shows a dialog first, then throws too, so a partial response is never returned.
   */
  public static final String[] get(String address) throws Exception {
    URL url = new URL(address);
    URLConnection uc = url.openConnection();
    uc.setRequestProperty("Connection", "close");
    uc.setDoOutput(true);
    uc.setUseCaches(false);

    List<String> textList = new ArrayList<String>();
    try (BufferedReader reader =
        new BufferedReader(new InputStreamReader(uc.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        textList.add(line);
      }
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
          ConstParameter.getString("ProconUserInfoTab.login.error.message2"));
      throw e;
    }
    return textList.toArray(new String[textList.size()]);
  }

  public static final String getConcat(String address) throws Exception {
    StringBuilder sb = new StringBuilder();
    String[] lines = get(address);
    for (String line : lines) {
      // Every line gets a trailing newline, including the last, so "a\r\nb" becomes "a\nb\n".
      sb.append(line).append("\n");
    }
    return sb.toString();
  }
}
