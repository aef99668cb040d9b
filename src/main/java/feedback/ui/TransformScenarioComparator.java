/*
 * Orders Transform objects by a score of 0 or 1 computed separately for each side, then compares
 * the two scores with compareValues.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Transform;
import feedback.shared.sdk.api.network.entities.TransformCondition;
import feedback.shared.sdk.api.network.entities.TransformScenario;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Transforms having any condition without a source field sort after the others.
public final class TransformScenarioComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        // A transform scores 1 as soon as one condition in any of its scenarios has a null source
        // field. The inner loop breaks on that hit.
        boolean hasDiagnosticA = false;
        TransformScenario[] scenariosA = ((Transform) a).getScenarios();
        for (TransformScenario scenario : scenariosA) {
            TransformCondition[] conditions = scenario.getConditions();
            int len = conditions.length;
            int i = 0;
            while (true) {
                if (i < len) {
                    if (conditions[i].getFrom().getField() == null) {
                        hasDiagnosticA = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            // Once a hit is found, the remaining scenarios are not scanned. Empty scenario or
            // condition arrays leave the score at 0.
            if (hasDiagnosticA) {
                break;
            }
        }
        Integer scoreA = Integer.valueOf(hasDiagnosticA ? 1 : 0);

        // Same scan for b. Both blocks must apply the same rule, or the ordering stops being
        // consistent.
        TransformScenario[] scenariosB = ((Transform) b).getScenarios();
        boolean hasDiagnosticB = false;
        for (TransformScenario scenario : scenariosB) {
            TransformCondition[] conditions = scenario.getConditions();
            int len = conditions.length;
            int i = 0;
            while (true) {
                if (i < len) {
                    if (conditions[i].getFrom().getField() == null) {
                        hasDiagnosticB = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (hasDiagnosticB) {
                break;
            }
        }
        Integer scoreB = Integer.valueOf(hasDiagnosticB ? 1 : 0);
        // Example: if a has every field set it scores 0, and if b has one null field it scores 1.
        // compareValues(0, 1) is then negative, so a sorts first. Equal scores give 0, and a
        // stable sort keeps such pairs in their original order.
        return ComparisonsKt.compareValues(scoreA, scoreB);
    }
}
