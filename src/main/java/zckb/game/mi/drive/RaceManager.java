/*
 * Builds races from XML definitions and keeps a single static current race, releasing the previous
 * one whenever a new race is entered. In normal mode, files load as assets through the Context;
 * when DebugConfig.useSdcard() is set, they are read from a fixed sdcard directory with
 * FileInputStream. enterRace reads the environment, the npc list and a separate waypoint file,
 * then combines them into NpcCarData for a RaceContext. enterGoldRace maps the race id to a file
 * code and builds a RoadScene inside GoldRaceMode from the environment alone. Any missing file or
 * malformed number surfaces as an unchecked exception.
 */
package zckb.game.mi.drive;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.XmlConfig;
import com.belletra.f3d.scene.BaseScene;

import engine.render.w0;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zckb.game.mi.config.CarModels;
import zckb.game.mi.config.CarSpec;
import zckb.game.mi.config.DebugConfig;
import zckb.game.mi.e.goldrace.GoldRaceMode;
import zckb.game.mi.e.goldrace.RoadScene;
import game.racing.ai.NpcCarData;
import game.racing.ai.RaceContext;

public class RaceManager {
    /**
     * Holds the only race this class owns; each enter method replaces it, after destroyCurrent has
     * released the old one.
     */
    private static RaceBase currentRace;

    /**
     * Only ids 1, 2 and 3 are accepted. For example, raceId 2 maps to 8, giving the file
     * "race/8_gold_race.xml", and any other id throws.
     */
    private static int goldRaceCode(int raceId) {
        switch (raceId) {
            case 1: return 2;
            case 2: return 8;
            case 3: return 13;
            default:
                throw new RuntimeException("错误的黄金赛道索引: " + raceId);
        }
    }

    /**
     * The path is used exactly as given in sdcard mode, so callers add the sdcard prefix
     * themselves. A missing file is rethrown wrapped in a RuntimeException.
     */
    private static XmlConfig openXml(String path, Context context) {
        XmlConfig xml;
        if (DebugConfig.useSdcard()) {
            try {
                FileInputStream in = new FileInputStream(path);
                xml = new XmlConfig(in);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            xml = new XmlConfig(context, path);
        }
        return xml;
    }

    /**
     * Unlike openXml, this builds its own "race/wayPoints_<raceId>.xml" path and adds the sdcard
     * prefix itself.
     */
    private static XmlConfig openWayPointsXml(RaceInfo race, Context context) {
        String path = "race/wayPoints_" + race.raceId + ".xml";
        XmlConfig xml;
        if (DebugConfig.useSdcard()) {
            path = "sdcard/shjc/jsbc71/assets/" + path;
            try {
                FileInputStream in = new FileInputStream(path);
                xml = new XmlConfig(in);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            xml = new XmlConfig(context, path);
        }
        return xml;
    }

    /**
     * Returns fixed start positions for the six names "npc_1" to "npc_6". Any other name yields
     * null, which parseNpcs passes into CarSpec unchanged.
     */
    private static w0 npcPosition(String name) {
        if (name.equals("npc_1"))
            return new w0(-2251.014, 24.754, -1051.443);
        if (name.equals("npc_2"))
            return new w0(-2153.740, 22.839, -1130.340);
        if (name.equals("npc_3"))
            return new w0(-2251.027, 21.434, -1188.197);
        if (name.equals("npc_4"))
            return new w0(-2153.740, 19.425, -1270.970);
        if (name.equals("npc_5"))
            return new w0(-2251.937, 17.849, -1335.873);
        if (name.equals("npc_6"))
            return new w0(-2153.740, 15.839, -1418.646);
        return null;
    }

    private static RaceInfo parseRace(int raceId, XmlConfig xml) {
        // Only the first "env" element is read. Its "circles" attribute must be an integer, or
        // Integer.parseInt throws.
        Node root = xml.getElements("env").item(0);
        NamedNodeMap attrs = root.getAttributes();
        String raceModel = xml.getAttribute(attrs, "model", true);
        String raceTexture = xml.getAttribute(attrs, "texture", true);
        String raceSky = xml.getAttribute(attrs, "sky", true);
        String circles = xml.getAttribute(attrs, "circles", true);

        Logger.logInfo("-----------------------------------");
        Logger.logInfo("load race " + raceId);
        Logger.logInfo("race model: " + raceModel);
        Logger.logInfo("race texture: " + raceTexture);
        Logger.logInfo("race sky: " + raceSky);
        Logger.logInfo("race circles: " + circles);

        return new RaceInfo(raceId, raceModel, raceTexture, raceSky, Integer.parseInt(circles));
    }

    /**
     * Safe to call when no race exists; afterwards getCurrent returns null until a new race is
     * entered.
     */
    public static void destroyCurrent() {
        if (null != currentRace) {
            Logger.logInfo("destroy current race!");
            currentRace.release();
            currentRace = null;
        }
    }

    public static void enterGoldRace(BaseScene scene, int raceId) {
        Logger.logInfo("entry race " + raceId);
        // The old race is released before loading, so if the XML load throws, no race is left
        // current.
        destroyCurrent();
        XmlConfig root = openXml(goldRaceXmlPath(raceId), scene.getEngine().getContext());
        RaceInfo raceSpec = parseRace(raceId, root);
        RoadScene raceScene = new RoadScene(raceSpec);
        currentRace = new GoldRaceMode(raceScene);
        currentRace.enterRace(scene);
    }

    private static CarSpec[] parseNpcs(XmlConfig xml) {
        NodeList npcs = xml.getElements("npc");
        int npcCount = npcs.getLength();
        CarSpec[] specs = new CarSpec[npcCount];

        for (int i = 0; i < npcCount; ++i) {
            Node npc = npcs.item(i);
            NamedNodeMap attrs = npc.getAttributes();
            String npcName = xml.getAttribute(attrs, "name", true);
            //索引从1开始，转换为从0开始
            int carIndex = Integer.parseInt(xml.getAttribute(attrs, "car", true)) - 1;
            String maxSpeed = xml.getAttribute(attrs, "speed", true);
            String acc = xml.getAttribute(attrs, "acc", true);
            String randStr = xml.getAttribute(attrs, "rand", false);
            // The last argument to getAttribute is false only for "rand", whose absence is handled
            // here as null and defaults to 100.
            float rand = null == randStr ? 100 : Float.parseFloat(randStr);

            String carModel = CarModels.getModel(carIndex);
            String carTexture = CarModels.getTexture(carIndex);
            w0 npcPos = npcPosition(npcName);

            //打印信息
            Logger.logInfo("-----------------------------------");
            Logger.logInfo("npc name: " + npcName);
            Logger.logInfo("npc car index: " + carIndex);
            Logger.logInfo("npc car model: " + carModel);
            Logger.logInfo("npc car texture: " + carTexture);
            Logger.logInfo("npc maxSpeed: " + maxSpeed);
            Logger.logInfo("npc acc: " + acc);
            Logger.logInfo("npc position: " + npcPos);
            Logger.logInfo("npc triggerRate: " + randStr);

            // Speed and acceleration are logged as raw strings above and only parsed here, so a
            // non-integer value throws after its log line has been written.
            CarSpec car = new CarSpec(carModel, carTexture, Integer.parseInt(maxSpeed),
                    Integer.parseInt(acc), 0, npcPos, false, 0, 0, 0, rand);
            specs[i] = car;
        }

        return specs;
    }

    /**
     * Expects "x,y,z", for example "1.5,2,-3". Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and any extra parts are ignored.
     */
    private static w0 parseWayPoint(String point) {
        String[] values = point.split(",");
        float x = Float.parseFloat(values[0]);
        float y = Float.parseFloat(values[1]);
        float z = Float.parseFloat(values[2]);
        return new w0(x, y, z);
    }

    /**
     * For example, raceId 1 gives "race/2_gold_race.xml", with the sdcard prefix added in debug
     * mode.
     */
    private static String goldRaceXmlPath(int raceId) {
        int gameId = goldRaceCode(raceId);
        String path = "race/" + gameId + "_gold_race.xml";
        if (DebugConfig.useSdcard())
            path = "sdcard/shjc/jsbc71/assets/" + path;
        return path;
    }

    public static RaceBase getCurrent() {
        return currentRace;
    }

    public static void enterRace(BaseScene scene, int raceId) {
        Logger.logInfo("entry race " + raceId);
        destroyCurrent();

        String xmlPath = raceXmlPath(raceId);
        XmlConfig root = openXml(xmlPath, scene.getEngine().getContext());
        RaceInfo race = parseRace(raceId, root);

        // The debug override is applied after parsing, so it replaces whatever mode the RaceInfo
        // was built with.
        if (DebugConfig.forceMode)
            race.mode = 1;

        CarSpec[] specs = parseNpcs(root);
        w0[] targets = parseWayPoints(race, scene.getEngine().getContext());
        NpcCarData npcSpec = new NpcCarData(race, specs, targets);
        currentRace = new RaceContext(npcSpec);
        currentRace.enterRace(scene);
    }

    private static w0[] parseWayPoints(RaceInfo race, Context context) {
        XmlConfig xml = openWayPointsXml(race, context);
        NodeList elements = xml.getElements("waypoints");
        Profiler.logFlag(1 == elements.getLength());
        Node element = elements.item(0);
        NamedNodeMap attrs = element.getAttributes();
        // The array size comes from the count of all attributes, while the lookups run by name
        // from "p1" to "pN". The element must therefore carry only attributes named p1 to pN with
        // no gaps; three attributes "p1", "p2", "p3" give three targets in that order.
        w0[] targets = new w0[attrs.getLength()];
        for (int i = 0; i < attrs.getLength(); ++i) {
            String attr = xml.getAttribute(attrs, "p" + (i + 1), true);
            targets[i] = parseWayPoint(attr);
            targets[i].b = 20.0f;
        }
        return targets;
    }

    /**
     * For example, raceId 5 gives "race/5_race.xml", with the sdcard prefix added when useSdcard()
     * is set.
     */
    private static String raceXmlPath(int raceId) {
        String path = "race/" + raceId + "_race.xml";
        if (DebugConfig.useSdcard())
            path = "sdcard/shjc/jsbc71/assets/" + path;
        return path;
    }
}
