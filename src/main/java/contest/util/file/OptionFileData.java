/*
 * Holds the program's saved settings in one shared instance built when the class is first used.
 * The static field initialiser runs before the static block, so the file is read into a fresh
 * object whose field defaults survive for any name the file lacks, and then the whole set is
 * written back, adding missing keys to the file.
 */
package contest.util.file;

import online.OnlineUtil;

public class OptionFileData implements OptionData {
    /**
     * The constructor runs the field initialisers before read, so file values override the
     * defaults below.
     */
    public static final OptionFileData instance = OptionFile.read(new OptionFileData());

    @Override
    public String getFilename() {
        return OnlineUtil.LOCAL_SETTING_DIR + OnlineUtil.LOCAL_OPTION_FILE_NAME;
    }

    //User情報-------------------------------------------

    public String userId = "";

    
    //Sound情報-----------------------------------------
    public boolean soundMuteChallenge = false;
    public boolean soundMuteVersus = false;
    public boolean soundMuteReplay = false;
    public int bgmVolume = 100;
    public int seVolume = 100;

    //CodeVs情報------------------------------------------
    public boolean debugVersus = false;
    public boolean inputSuppress = false;
    public String challengeCommand = "";
    public String versusRedCommand = "";
    public String versusBlueCommand = "";
    public int versusBattle = 3;
    public long versusSeed = 0;
    public String onlineCommand = "";
    public String onlineName = "";
    public String onlinePassword = "";
    public String dockerFilePath = "";
    public boolean onlineGetLog = true;


    static{
        // Runs after instance is assigned, rewriting the option file with every supported field.
        OptionFile.write(instance);
    }

    private OptionFileData(){
    }

}
