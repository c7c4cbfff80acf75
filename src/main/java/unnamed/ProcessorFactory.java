/*
 * Builds a ConfigProvider from whichever processing stages apply to the given camera. Each stage
 * class is asked through its isApplicable method. Matching stages are appended in one fixed order,
 * FpsRangeProvider first and ProcessorStage15 last. FpsRangeProvider and ProcessorStage4 receive
 * cameraInfo when they are constructed, and every other stage is built without arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProcessorFactory {

    public static ConfigProvider createPipeline(String model, CameraInfo cameraInfo) {
        // The order of these checks is the order of the list handed to ConfigProvider, so moving a
        // check changes the stage order.
        List<DeviceFilter> nodeList = new ArrayList<>();
        if (FpsRangeProvider.isApplicable(cameraInfo)) {
            nodeList.add(new FpsRangeProvider(cameraInfo));
        }
        if (ProcessorStage2.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage2());
        }
        if (ProcessorStage3.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage3());
        }
        if (ProcessorStage4.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage4(cameraInfo));
        }
        if (ProcessorStage5.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage5());
        }
        if (ProcessorStage6.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage6());
        }
        if (ProcessorStage7.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage7());
        }
        if (ProcessorStage8.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage8());
        }
        if (ProcessorStage9.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage9());
        }
        if (ProcessorStage10.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage10());
        }
        if (ProcessorStage11.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage11());
        }
        if (ProcessorStage12.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage12());
        }
        if (ProcessorStage13.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage13());
        }
        if (ProcessorStage14.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage14());
        }
        if (ProcessorStage15.isApplicable(cameraInfo)) {
            nodeList.add(new ProcessorStage15());
        }
        // If no stage applies, the provider is still created, with an empty list.
        return new ConfigProvider(nodeList);
    }
}
