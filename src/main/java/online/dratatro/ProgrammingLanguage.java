/*
 * Each constant pairs a selection label with a file name. defaultValue is the placeholder entry
 * and has an empty file name.
 */
package online.dratatro;

/**
 * 提出できる言語。定数名は拡張子で、ビルドには「名前.Dockerfile」を使う
 */
public enum ProgrammingLanguage {
    defaultValue("プログラミング言語を選択してください", ""),
    cpp("C++17 (g++ -O2) : Main.cpp", "Main.cpp"),
    c("C11 (gcc -O2) : Main.c", "Main.c"),
    java("Java 17 : Main.java (クラス名は Main)", "Main.java"),
    py("Python 3 : Main.py", "Main.py"),
    zip("zip : 直下の run.sh で起動します (build.sh があれば先にビルドします)", "Main.zip");

    public final String description;
    public final String filename;

    ProgrammingLanguage(String description, String filename) {
        this.description = description;
        this.filename = filename;
    }
}
