/*
 * Gson fills these fields from the reply JSON by matching names.
 */
package network.apiresponse;

/**
 * コンテストサイトのトークン認証の応答
 */
public class ResponseBody {
    public Course course;
    public Boolean isStudent;

    public enum Course {
        NORMAL, HARD
    }
}
