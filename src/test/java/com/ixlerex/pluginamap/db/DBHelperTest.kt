/*
 * Exercises DBHelper on the "track" database. Before each test it is reopened and given two rows,
 * a=1 and b=2, and after each test it is closed. rows turns a raw SQL condition into "tag=data"
 * strings, or gives null when getDatas returns null. The expected lists assume a test sees only
 * the rows inserted during that test.
 */
package com.ixlerex.pluginamap.db

import com.alibaba.fastjson.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    private lateinit var db: DBHelper

    private fun json(vararg pairs: Pair<String, Any>) = JSONObject(mapOf(*pairs))

    /**
     * The condition is passed through as is, so ordering can ride along with it. Each row comes
     * back as a JSONObject with tag and data.
     */
    private fun rows(sqlCondition: String) =
        db.getDatas(json("sqlCondition" to sqlCondition))?.map { (it as JSONObject).getString("tag") + "=" + it.getString("data") }

    private fun open() {
        DBHelper.init(RuntimeEnvironment.getApplication(), "track")
        db = DBHelper.getInstance()
    }

    @Before
    fun insertTwo() {
        open()
        db.insertData(json("tag" to "a", "data" to "1"))
        db.insertData(json("tag" to "b", "data" to "2"))
    }

    @After
    fun close() = db.closeDataBase()

    @Test
    fun keepsTheFileInTheAppsOwnFolder() =
        assertTrue(db.databaseName.startsWith(RuntimeEnvironment.getApplication().filesDir.path + "/database/track/"))

    @Test
    fun queriesByCondition() = assertEquals(listOf("b=2"), rows("data > '1'"))

    @Test
    fun updatesByTag() {
        db.updateData(json("dataTag" to "a", "data" to "9"))
        assertEquals(listOf("a=9", "b=2"), rows("1=1 order by id"))
    }

    @Test
    fun deletesByTagsWithAQuote() {
        // The apostrophe checks that deleteDatas still matches a tag containing a quote. Both it
        // and "a" are removed, leaving only b.
        db.insertData(json("tag" to "it's", "data" to "3"))
        db.deleteDatas(json("dataTags" to listOf("it's", "a")))
        assertEquals(listOf("b=2"), rows("1=1"))
    }

    @Test
    fun clearTableEmptiesItAndRestartsIds() {
        db.clearTable()
        assertEquals(listOf<String>(), rows("1=1"))
        db.insertData(json("tag" to "c", "data" to "3"))
        // After clearTable the next insert gets id 1, so clearing also restarts the id counter.
        assertEquals(listOf("c=3"), rows("id = 1"))
    }

    @Test
    fun reopensTheSameFileWithItsRows() {
        db.closeDataBase()
        open()
        assertEquals(listOf("a=1", "b=2"), rows("1=1 order by id"))
    }

    @Test
    fun badConditionGivesNull() = assertNull(rows("no_such_column = 1"))
}
