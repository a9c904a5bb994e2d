/*
 * Flattens a FIBA knockout tree into a final, two semifinals and four quarterfinals. The root node
 * is the final, its two children are the semifinals and their children are the quarterfinals. Any
 * slot the tree does not fill keeps a placeholder match.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FIBATreeData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus

data class FIBAFinalTreeResponseModel(val Data: FibaTreeNode) :
    ResponseModelBase<FIBATreeData>() {
    /**
     * Placeholder with empty strings, zero and PREPARED status, used for rounds the tree does not
     * supply.
     */
    private fun getDummyMatch(): MatchEntry {
        return MatchEntry("", "", "", "", "", "", "", 0, MatchStatus.PREPARED, "", "", "", "")
    }

    override fun transform(): FIBATreeData {
        var final: MatchEntry = Data.toMatchEntry()
        var semi1: MatchEntry = getDummyMatch()
        var semi2: MatchEntry = getDummyMatch()
        var quarterfinal1: MatchEntry = getDummyMatch()
        var quarterfinal2: MatchEntry = getDummyMatch()
        var quarterfinal3: MatchEntry = getDummyMatch()
        var quarterfinal4: MatchEntry = getDummyMatch()
        // Semifinals are read only when the final has exactly two children; with one or three
        // children, all six lower slots stay placeholders.
        if (Data.childs.count() == 2) {
            semi1 = Data.childs[0].toMatchEntry()
            semi2 = Data.childs[1].toMatchEntry()
            // Each semifinal's quarterfinals are filled independently, so two children under only
            // the first semifinal fill quarterfinal1 and quarterfinal2 and leave quarterfinal3 and
            // quarterfinal4 as placeholders.
            if (Data.childs[0].childs.count() == 2) {
                quarterfinal1 = Data.childs[0].childs[0].toMatchEntry()
                quarterfinal2 = Data.childs[0].childs[1].toMatchEntry()
            }
            if (Data.childs[1].childs.count() == 2) {
                quarterfinal3 = Data.childs[1].childs[0].toMatchEntry()
                quarterfinal4 = Data.childs[1].childs[1].toMatchEntry()
            }

        }
        return FIBATreeData(
            final,
            semi1,
            semi2,
            quarterfinal1,
            quarterfinal2,
            quarterfinal3,
            quarterfinal4
        )
    }
}
